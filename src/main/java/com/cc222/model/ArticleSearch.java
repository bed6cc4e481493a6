/*
 * Book entry with author, intro, cover and an int length type, all fixed at construction and
 * readable afterwards.
 */
package com.cc222.model;

public class ArticleSearch extends ArticleBase {
	private String author;
	private String intro;
	private String coverImg;
	private int lengthType;

	public ArticleSearch(int id, String name, String author, String intro,
			String coverimg, int lengthtype) {
		this.id = id;
		this.name = name;
		this.author = author;
		this.intro = intro;
		this.coverImg = coverimg;
		this.lengthType = lengthtype;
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
	 * The int passed as lengthtype, unchanged; no range is checked.
	 */
	public int getLengthType() {
		return lengthType;
	}
}
