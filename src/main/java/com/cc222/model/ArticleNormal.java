/*
 * Book entry with intro, cover, author, content type and view count, all fixed at construction and
 * only readable afterwards.
 */
package com.cc222.model;

public class ArticleNormal extends ArticleBase {
	private String intro;
	private String coverimg;
	private String author;
	private String contentType;
	private int viewCount;

	/**
	 * Arguments are stored as given, nulls included; nothing is checked or copied.
	 */
	public ArticleNormal(int id, String name, String intro, String coverimg,
			String author, String contentType, int viewCount) {
		this.id = id;
		this.name = name;
		this.intro = intro;
		this.coverimg = coverimg;
		this.author = author;
		this.contentType = contentType;
		this.viewCount = viewCount;
	}

	public String getIntro() {
		return intro;
	}

	public String getCoverimg() {
		return coverimg;
	}

	public String getAuthor() {
		return author;
	}

	public String getContentType() {
		return contentType;
	}

	public int getViewCount() {
		return viewCount;
	}
}
