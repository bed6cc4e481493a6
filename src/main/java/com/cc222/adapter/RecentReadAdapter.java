/*
 * Shows recently read books as rows from the recent_read_item layout: cover, title, author, intro
 * and where reading stopped. getView inflates a new row on every call, fetches the cover through
 * the AsyncImageLoader, and fills the text from the ArticleRecent at that position. The list is
 * held by reference, so addNewItem changes the caller's list.
 */
package com.cc222.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.ArticleRecent;

import java.util.ArrayList;

public class RecentReadAdapter extends BaseAdapter {

	private LayoutInflater cInflater;
	private ArrayList<ArticleRecent> articles;
	private AsyncImageLoader asyncImageLoader;

	public RecentReadAdapter(Context context, ArrayList<ArticleRecent> listdata) {
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public ArticleRecent getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the article id rather than the position.
		return articles.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = cInflater.inflate(R.layout.recent_read_item, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.iv_coverimg);
		ArticleRecent article = getItem(position);
		String defaultUrl = "http://bookimg.example/bookimg/" + article.getId()+ ".jpg!80";
		String imageUrl;
		// Covers that are null, empty or the text "null" switch to a URL built from the article
		// id.
		if (article.getCoverImg() != null	&& !article.getCoverImg().equals("") && !article.getCoverImg().equals("null")) {
			imageUrl = "http://bookimg.example"+ article.getCoverImg()+"!80";
		} else {
			imageUrl = "http://bookimg.example/bookimg/" + article.getId() + ".jpg!80";
		}
		Bitmap bitmap = asyncImageLoader.loadBitmap(imageview, imageUrl,new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		}
		TextView tv_ArticleName = ((TextView) view.findViewById(R.id.tv_ArticleName));
		tv_ArticleName.setText(article.getName());
		TextView tv_authorName = ((TextView) view.findViewById(R.id.tv_authorName));
		tv_authorName.setText("作者: "+article.getAuthor());
		TextView tv_Intro = ((TextView) view.findViewById(R.id.tv_Intro));
		tv_Intro.setText(article.getIntro());
		// Builds the chapter label from the chapter index and time, e.g. index 12 gives 第12章
		// followed by a space and the create time.
		String cName = "第"+article.getCindex()+"章 "+article.getCreateTime();
		TextView tv_createTime = ((TextView) view.findViewById(R.id.tv_createTime));
		tv_createTime.setText("上次阅读: "+cName);
		return view;
	}

	/**
	 * Appends without notifying; call notifyDataSetChanged to show the new row.
	 */
	public void addNewItem(ArticleRecent item) {
		articles.add(item);
	}

}
