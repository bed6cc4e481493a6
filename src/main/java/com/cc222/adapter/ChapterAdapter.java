/*
 * Feeds a list view one row per chapter, showing the chapter's index and name from the
 * chapter_item layout. Rows the list passes back are reused, and each row's id is the chapter's
 * cid.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.Chapter;

import java.util.ArrayList;

/**
 * One row per chapter of the catalogue. The caller's list is used directly, not copied.
 */
public class ChapterAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private ArrayList<Chapter> chapters;

	public ChapterAdapter(Context context, ArrayList<Chapter> listdata) {
		this.cInflater = LayoutInflater.from(context);
		this.chapters = listdata;
	}

	public int getCount() {
		return chapters.size();
	}

	public Chapter getItem(int position) {
		return chapters.get(position);
	}

	public long getItemId(int position) {
		// Because the row id is the cid, item-click listeners get the chapter id, not the
		// position.
		return chapters.get(position).getCid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.chapter_item, null);
		}
		Chapter chapter = getItem(position);
		if (chapter != null) {
			// Chapter index 12 named X gives "第12章 X".
			String chapterName = "第" + String.valueOf(chapter.getCindex()) + "章 " + chapter.getName();
			((TextView) convertView.findViewById(R.id.tv_chapterName)).setText(chapterName);
		}
		return convertView;
	}

	/**
	 * Adds to the caller's list, since it is shared. Rows already built do not change until the
	 * list is told to rebuild.
	 */
	public void AddItem(Chapter item) {
		chapters.add(item);
	}
}
