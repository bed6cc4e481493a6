/*
 * Id and name shared by the book entry types, which assign them directly.
 */
package com.cc222.model;

public class ArticleBase {
	protected int id;
	protected String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
