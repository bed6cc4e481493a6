/*
 * Binds a list of BookMark objects to bookmark_item rows and routes each row's delete button to
 * the listener given to setDeleteListener. The list passed in is held by reference, so removeItem
 * changes the caller's list and then refreshes the view.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.BookMark;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseAdapter {
	
	private ArrayList<BookMark> bookmarks;
	private LayoutInflater cInflater;
	
	private DeleteBookMarkClickListener deleteBookMarkClickListener;
	
	public BookMarkAdapter(Context context, ArrayList<BookMark> listdata) {
		cInflater = LayoutInflater.from(context);
		bookmarks = listdata;
	}
	
	public int getCount() {
		return bookmarks.size();
	}

	public BookMark getItem(int position) {
		return bookmarks.get(position);
	}

	public long getItemId(int position) {
		// Row ids come from getCid(), while the delete callback below reports getId() instead.
		return bookmarks.get(position).getCid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.bookmark_item, null);
		}

		BookMark mark = getItem(position);
		if (mark != null) {
			// E.g. cindex 12 with cname X gives 第12章 X.
			String chapterName = "第" + String.valueOf(mark.getCindex()) + "章 " + mark.getCname();
			((TextView) convertView.findViewById(R.id.tv_chapterName))
					.setText(chapterName);
			((TextView) convertView.findViewById(R.id.tv_createTime))
					.setText(mark.getCreatetime());
			((TextView) convertView
					.findViewById(R.id.tv_Intro)).setText(mark.getIntro());
			
			final int mid = mark.getId();
			final int pos = position;
			
			Button btn = (Button) convertView.findViewById(R.id.btn_delete);
			// A new listener is set on every bind, so a recycled row's button reports the id and
			// position of the bookmark it now shows. With no listener set, clicks do nothing.
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (BookMarkAdapter.this.deleteBookMarkClickListener != null) {
						deleteBookMarkClickListener.onClick(mid, pos);
					}
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Later positions shift down by one, and the notify makes the rows rebind so each button
	 * captures its new position.
	 */
	public void removeItem(int position) {
		bookmarks.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void setDeleteListener(DeleteBookMarkClickListener onClickListener) {
		this.deleteBookMarkClickListener = onClickListener;
	}
	
	public interface DeleteBookMarkClickListener {
		void onClick(int markId, int position);
	}
}
