/*
 * Book entry carrying author, intro, cover, a creation time kept as a string and a chapter index,
 * all fixed at construction.
 */
package com.cc222.model;

public class ArticleRecent extends ArticleBase {
	private String author;
	private String intro;
	private String coverImg;
	private String createTime;
	private boolean isCollect;
	private int cindex;

	public ArticleRecent(int id, String name, String author, String intro,
			String coverimg, String createtime, boolean iscollect, int cindex) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.intro = intro;
		this.coverImg = coverimg;
		this.createTime = createtime;
		this.isCollect = iscollect;
		this.cindex = cindex;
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

	/**
	 * Returned exactly as given; the string is not parsed, so its format is whatever the caller
	 * passed.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public int getCindex() {
		return cindex;
	}
}
