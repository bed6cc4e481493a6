/*
 * Binds a list of ArticleShort items to home_bjzm_item rows, showing each item's content type,
 * name and author as plain text. The list is held by reference, so addNewItem appends to the
 * caller's own list.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.ArticleShort;

import java.util.ArrayList;

public class HomeBjzmAdapter extends BaseAdapter {
	
	private ArrayList<ArticleShort> articles;
	private LayoutInflater cInflater;
	
	public HomeBjzmAdapter(Context context, ArrayList<ArticleShort> listdata) {
		cInflater = LayoutInflater.from(context);
		articles = listdata;
		
	}
	
	public int getCount() {
		return articles.size();
	}

	public ArticleShort getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		return articles.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so every bind looks the three TextViews up again with findViewById.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.home_bjzm_item, null);
		}

		ArticleShort article = getItem(position);
		if (article != null) {
			((TextView) convertView.findViewById(R.id.tv_ArticleType))
					.setText(article.getContentType());
			((TextView) convertView.findViewById(R.id.tv_ArticleName))
					.setText(article.getName());
			((TextView) convertView.findViewById(R.id.tv_authorName))
					.setText(article.getAuthor());
		}

		return convertView;
	}
	
	/**
	 * The new row appears only once notifyDataSetChanged is called on this adapter.
	 */
	public void addNewItem(ArticleShort item) {
		articles.add(item);
	}
}
