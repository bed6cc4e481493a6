/*
 * Book entry with author, intro, cover, a creation time string and an fid, all set once by the
 * constructor and readable afterwards.
 */
package com.cc222.model;

public class ArticleSc extends ArticleBase {
	private String author;
	private String intro;
	private String coverImg;
	private String createTime;
	private boolean isCollect;
	private int fid;

	public ArticleSc(int id, String name, String author, String intro,
			String coverimg, String createtime, boolean iscollect, int fid) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.intro = intro;
		this.coverImg = coverimg;
		this.createTime = createtime;
		this.isCollect = iscollect;
		this.fid = fid;
	}

	public String getAuthor() {
		return author;
	}

	public String getIntro() {
		return intro;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Returns fid exactly as passed to the constructor; there is no setter.
	 */
	public int getFid() {
		return fid;
	}
}
