/*
 * Book entry with author, content type, intro and an update date kept as a string, all fixed at
 * construction.
 */
package com.cc222.model;

public class ArticleShort extends ArticleBase {
	private String author;
	private String contentType;
	private String intro;
	private String updatedate;

	public ArticleShort(int id, String name, String author, String contentType,
			String intro, String updatedate) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.contentType = contentType;
		this.intro = intro;
		this.updatedate = updatedate;
	}

	public String getAuthor() {
		return author;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * The date string as the constructor received it; it is not parsed or checked.
	 */
	public String getUpdatedate() {
		return updatedate;
	}
}
