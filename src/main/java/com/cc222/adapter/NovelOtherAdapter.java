/*
 * Shows other books as rows from the novel_otherbook_item layout holding only a cover and a title,
 * reusing convertView when one is supplied. Covers come from the AsyncImageLoader using the same
 * cover-or-id URL choice as the sibling adapters. There is no method to add items; the list passed
 * to the constructor is read directly.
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
import com.cc222.model.Article;

import java.util.ArrayList;

public class NovelOtherAdapter extends BaseAdapter {

	private LayoutInflater cInflater;
	private ArrayList<Article> articles;
	private AsyncImageLoader asyncImageLoader;

	public NovelOtherAdapter(Context context, ArrayList<Article> listdata) {
		this.cInflater = LayoutInflater.from(context);
		this.articles = listdata;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Article getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the article id; a null entry in the list makes this throw
		// NullPointerException, even though getView tolerates null.
		return articles.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.novel_otherbook_item, null);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.iv_coverimg);
		Article article = getItem(position);
		// A null entry skips all binding, so the row is returned with whatever a recycled view
		// already showed, or empty if freshly inflated.
		if(article!=null){
			String defaultUrl = "http://bookimg.example/bookimg/" + article.getId()+ ".jpg!80";
			String imageUrl;
			if (article.getCoverimg() != null	&& !article.getCoverimg().equals("") && !article.getCoverimg().equals("null")) {
				imageUrl = "http://bookimg.example"+ article.getCoverimg()+"!80";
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
		}
		
		return convertView;
	}

}
