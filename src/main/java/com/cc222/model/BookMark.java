/*
 * Mutable record of a chapter and its book, each by id and name, together with a chapter index, a
 * position, an intro, a creation time string and a font size. Everything except id can be changed
 * after construction.
 */
package com.cc222.model;

public class BookMark {
	private int id;
	private int cid;
	private int aid;
	private String cname;
	private String aname;
	private int cindex;
	private int position;
	private String intro;
	private String createtime;
	private int fontsize;

	/**
	 * Leaves every field at zero or null for the setters to fill; id has no setter, so it stays 0
	 * when this constructor is used.
	 */
	public BookMark() {
	}

	/**
	 * Values are stored as given; no field is checked, so strings may be null.
	 */
	public BookMark(int id, int cid, int aid, String cname, String aname,
			int cindex, int position, String intro, String createtime,
			int fontsize) {
		this.id = id;
		this.cid = cid;
		this.aid = aid;
		this.cname = cname;
		this.aname = aname;
		this.cindex = cindex;
		this.position = position;
		this.intro = intro;
		this.createtime = createtime;
		this.fontsize = fontsize;
	}
	public int getId() {
		return id;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public int getCindex() {
		return cindex;
	}
	public void setCindex(int cindex) {
		this.cindex = cindex;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public int getFontsize() {
		return fontsize;
	}
	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}
}
