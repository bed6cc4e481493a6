/*
 * Holds one article entry on top of ArticleBase with author, intro, cover image, a collected flag
 * and four int counters. The constructor fills every field at once, including the id and name
 * inherited from ArticleBase, and the getters and setters then read or replace single values
 * without any checks.
 */
package com.cc222.model;

public class ArticleChannel  extends ArticleBase{
	private String author;
	private String intro;
	private String coverImg;
	private boolean isCollect;
	private int userShoucang;
	private int userTuijian;
	private int plNum;
	private int viewCount;
	/**
	 * This is the only constructor, so each instance must be built with all ten values; none is
	 * validated, so null strings and negative counts are kept as given.
	 */
	public ArticleChannel(int id, String name, String author, String intro,
			String coverimg, boolean iscollect, int sc, int tj, int plnum,
			int viewcount) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.intro = intro;
		this.coverImg = coverimg;
		this.isCollect = iscollect;
		this.userShoucang = sc;
		this.userTuijian = tj;
		this.plNum = plnum;
		this.viewCount = viewcount;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getCoverImg() {
		return coverImg;
	}
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	/**
	 * The boolean accessors follow the isX/setX pattern, so bean-style introspection sees the
	 * property as collect rather than isCollect.
	 */
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public int getUserShoucang() {
		return userShoucang;
	}
	public void setUserShoucang(int userShoucang) {
		this.userShoucang = userShoucang;
	}
	public int getUserTuijian() {
		return userTuijian;
	}
	public void setUserTuijian(int userTuijian) {
		this.userTuijian = userTuijian;
	}
	public int getPlNum() {
		return plNum;
	}
	public void setPlNum(int plNum) {
		this.plNum = plNum;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	
}
