/*
 * Binds recommended books (ArticleChannel) to rows from the recent_tuijian_item layout, reusing
 * convertView when the list passes one in. Each row shows a cover from the AsyncImageLoader plus
 * title, author, intro, recommendation count, favorite count and comment count. Every text field
 * is reassigned on each call, which keeps recycled rows from showing another book's text.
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
import com.cc222.model.ArticleChannel;

import java.util.ArrayList;

public class RecentTuijianAdapter extends BaseAdapter {

	private LayoutInflater cInflater;
	private ArrayList<ArticleChannel> articles;
	private AsyncImageLoader asyncImageLoader;

	public RecentTuijianAdapter(Context context, ArrayList<ArticleChannel> listdata) {
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public ArticleChannel getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return articles.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; the findViewById lookups below then run on
		// either a new or a reused row.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.recent_tuijian_item, null);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.iv_coverimg);
		ArticleChannel article = getItem(position);
		String defaultUrl = "http://bookimg.example/bookimg/" + article.getId()+ ".jpg!80";
		String imageUrl;
		// A cover of null, empty or the text "null" falls back to a URL derived from the article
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
		TextView tv_ArticleName = ((TextView) convertView.findViewById(R.id.tv_ArticleName));
		tv_ArticleName.setText(article.getName());
		TextView tv_authorName = ((TextView) convertView.findViewById(R.id.tv_authorName));
		tv_authorName.setText("作者: "+article.getAuthor());
		TextView tv_Intro = ((TextView) convertView.findViewById(R.id.tv_Intro));
		tv_Intro.setText(article.getIntro());
		TextView tv_Tuijian = ((TextView) convertView.findViewById(R.id.tv_Tuijian));
		// Counts are converted with String.valueOf and placed after fixed labels, e.g. 30
		// recommendations shows 推荐: 30.
		tv_Tuijian.setText("推荐: "+String.valueOf(article.getUserTuijian()));
		TextView tv_Shoucang = ((TextView) convertView.findViewById(R.id.tv_Shoucang));
		tv_Shoucang.setText("收藏: "+String.valueOf(article.getUserShoucang()));
		TextView tv_Pinglun = ((TextView) convertView.findViewById(R.id.tv_Pinglun));
		// The comment count goes in parentheses, e.g. 5 shows 评论(5).
		tv_Pinglun.setText("评论("+article.getPlNum()+")");
		
		return convertView;
	}

	/**
	 * Appends to the shared list without notifying observers.
	 */
	public void addNewItem(ArticleChannel item) {
		articles.add(item);
	}

}
