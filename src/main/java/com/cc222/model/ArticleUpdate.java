/*
 * Pairs an article's inherited id and name with its newest chapter's cid, index and name. The
 * constructor sets all five values, and the accessors read or replace the three chapter values one
 * at a time.
 */
package com.cc222.model;

public class ArticleUpdate extends ArticleBase{
	private int newCid;  
	private int newChapterIndex;  
	private String newChapterName;  
	public ArticleUpdate(int id,String name,int newcid,int newcindex,String newCname){
		this.id = id;
		this.name = name;
		this.newCid = newcid;
		this.newChapterIndex = newcindex;
		this.newChapterName = newCname;
	}
	public int getNewCid() {
		return newCid;
	}
	public void setNewCid(int newCid) {
		this.newCid = newCid;
	}
	public int getNewChapterIndex() {
		return newChapterIndex;
	}
	public void setNewChapterIndex(int newChapterIndex) {
		this.newChapterIndex = newChapterIndex;
	}
	public String getNewChapterName() {
		return newChapterName;
	}
	public void setNewChapterName(String newChapterName) {
		this.newChapterName = newChapterName;
	}
	
}
