/*
 * Holds one chapter record as a plain mutable value that does not extend ArticleBase: cid, cindex,
 * vindex, aid, name and a vip flag, plus nextcid and precid. The constructor sets all eight
 * fields, and the accessors read or replace them one at a time.
 */
package com.cc222.model;

public class Chapter {
	private int cid;
	private int cindex;
	private int vindex;
	private int aid;
	private String name;
	private boolean isvip;
	private int nextcid;
	private int precid;
	
	/**
	 * No field is checked, so nextcid and precid hold whatever the caller passes, including 0 or
	 * negative values.
	 */
	public Chapter(int cid, int cindex, int vindex, int aid, String name,
			boolean isvip, int nextcid, int precid) {
		this.cid = cid;
		this.cindex = cindex;
		this.vindex = vindex;
		this.aid = aid;
		this.name = name;
		this.isvip = isvip;
		this.nextcid = nextcid;
		this.precid = precid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getCindex() {
		return cindex;
	}
	public void setCindex(int cindex) {
		this.cindex = cindex;
	}
	public int getVindex() {
		return vindex;
	}
	public void setVindex(int vindex) {
		this.vindex = vindex;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isIsvip() {
		return isvip;
	}
	public void setIsvip(boolean isvip) {
		this.isvip = isvip;
	}
	public int getNextcid() {
		return nextcid;
	}
	public void setNextcid(int nextcid) {
		this.nextcid = nextcid;
	}
	public int getPrecid() {
		return precid;
	}
	public void setPrecid(int precid) {
		this.precid = precid;
	}	
	
}
