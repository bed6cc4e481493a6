/*
 * Supplies a gallery-style widget with one full-size cover image per Article from the list passed
 * in at construction, which the adapter holds by reference rather than copying. Each getView call
 * makes a fresh ImageView, asks the AsyncImageLoader for the cover when the article has one, and
 * stretches the image to fill the cell.
 */
package com.cc222.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cc222.model.Article;

import java.util.ArrayList;

public class HomeZhongbangAdapter extends BaseAdapter{
	
	private Context mContext;// 上下文对象
	private ArrayList<Article> htjArticles;
	private AsyncImageLoader asyncImageLoader;
	
	public HomeZhongbangAdapter(Context context,ArrayList<Article> listdata){
		this.mContext = context;
		this.htjArticles = listdata;
		asyncImageLoader = new AsyncImageLoader();
	}
	
	@Override
	public int getCount() {
		return htjArticles.size();
	}

	@Override
	public Article getItem(int position) {
		return htjArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the article ids, not positions, so two entries for the same article share
		// one id.
		return htjArticles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview = new ImageView(mContext);
		// A null or empty cover path skips the loader entirely and leaves the cell blank.
		if(getItem(position).getCoverimg()!=null && !getItem(position).getCoverimg().equals("")){
			String imageUrl = "http://image.example"+getItem(position).getCoverimg();
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageview, imageUrl, new AsyncImageLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			} else {
				imageview.setImageBitmap(null);
			}
		}else{
			imageview.setImageBitmap(null);
		}
        imageview.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageview;
	}
	
	/**
	 * Appends without notifying observers; the caller must call notifyDataSetChanged for the new
	 * item to appear.
	 */
	public void addNewItem(Article item) {
		htjArticles.add(item);
	}

}
