/*
 * Book entry set once at construction; besides ArticleBase's id and name, only its cover image is
 * readable.
 */
package com.cc222.model;

public class Article extends ArticleBase {
	private String intro;
	private String coverimg;
	private String author;

	public Article(int id, String name, String intro, String coverimg,
			String author) {
		this.id = id;
		this.name = name;
		this.intro = intro;
		this.coverimg = coverimg;
		this.author = author;
	}

	public String getCoverimg() {
		return coverimg;
	}
}
