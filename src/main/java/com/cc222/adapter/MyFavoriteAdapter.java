/*
 * Binds a list of ArticleSc favorites to rows inflated from the myfavorite_item layout, each
 * showing a cover, title, author, intro, the time it was saved, and a delete button. getView
 * inflates a new row on every call, looks up the cover through the AsyncImageLoader, and fills the
 * text fields from the same item. The list is held by reference, so addNewItem and removeItem
 * change the caller's list too.
 */
package com.cc222.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.ArticleSc;

import java.util.ArrayList;

public class MyFavoriteAdapter extends BaseAdapter {

	private LayoutInflater cInflater;
	private ArrayList<ArticleSc> articles;
	private AsyncImageLoader asyncImageLoader;

	public MyFavoriteAdapter(Context context, ArrayList<ArticleSc> listdata) {
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public ArticleSc getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return articles.get(position).getId();
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = cInflater.inflate(R.layout.myfavorite_item, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.iv_coverimg);
		ArticleSc article = getItem(position);
		String defaultUrl = "http://bookimg.example/bookimg/" + article.getId()+ ".jpg!80";
		String imageUrl;
		// A cover value that is null, empty, or the literal text "null" counts as missing, and the
		// URL is then built from the article id instead; id 42 gives a path ending in 42.jpg
		// before the fixed suffix.
		if (article.getCoverImg() != null	&& !article.getCoverImg().equals("") && !article.getCoverImg().equals("null")) {
			imageUrl = "http://bookimg.example"+ article.getCoverImg()+"!80";
		} else {
			imageUrl = "http://bookimg.example/bookimg/" + article.getId() + ".jpg!80";
		}
		// The callback applies whatever bitmap the loader passes to it onto the ImageView the
		// loader names; a bitmap returned directly is applied just below.
		Bitmap bitmap = asyncImageLoader.loadBitmap(imageview, imageUrl,new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		// Until the callback delivers the cover, the loader leaves the row's image empty.
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		}
		
		TextView tv_ArticleName = ((TextView) view.findViewById(R.id.tv_ArticleName));
		tv_ArticleName.setText(getItem(position).getName());
		TextView tv_authorName = ((TextView) view.findViewById(R.id.tv_authorName));
		// Author and save time follow fixed Chinese labels and are concatenated as-is, so a null
		// value prints as the text null.
		tv_authorName.setText("作者: "+getItem(position).getAuthor());
		TextView tv_Intro = ((TextView) view.findViewById(R.id.tv_Intro));
		tv_Intro.setText(getItem(position).getIntro());
		TextView tv_createTime = ((TextView) view.findViewById(R.id.tv_createTime));
		tv_createTime.setText("收藏时间: "+getItem(position).getCreateTime());
		
		
		Button btn = (Button) view.findViewById(R.id.btn_delete);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return view;
	}

	public void addNewItem(ArticleSc item) {
		articles.add(item);
	}
	
	/**
	 * Unlike addNewItem, this notifies observers itself; a position outside the list throws
	 * IndexOutOfBoundsException from ArrayList.remove.
	 */
	public void removeItem(int position){
		articles.remove(position);
		this.notifyDataSetChanged();
	}

}
