/*
 * Backs the hot-search list, whose ArticleChannel rows add recommend, favourite and comment counts
 * to the cover, title, author and intro. getView reuses recycled rows through a ViewHolder kept as
 * the view's tag. It picks a cover URL from the article and hands it to an AsyncImageLoader, whose
 * direct return or callback sets the image. The list passed in is held as is, so changes to it
 * appear on the next getView.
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

public class SearchHotAdapter extends BaseAdapter {
	private LayoutInflater cInflater;
	private ArrayList<ArticleChannel> articles;
	private AsyncImageLoader asyncImageLoader;

	public SearchHotAdapter(Context context, ArrayList<ArticleChannel> listdata) {
		this.cInflater = LayoutInflater.from(context);
		articles = listdata;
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
		// Row ids are article ids rather than positions.
		return articles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are looked up only when a row is first inflated. Recycled rows bring their
		// ViewHolder back through getTag, which works because only this method sets the tag.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.search_hot_item, null);
			holder = new ViewHolder();
			holder.iv_coverimg = (ImageView) convertView.findViewById(R.id.iv_coverimg);
			holder.tv_ArticleName = (TextView) convertView.findViewById(R.id.tv_ArticleName);
			holder.tv_AuthorName = (TextView) convertView.findViewById(R.id.tv_authorName);
			holder.tv_Intro = (TextView) convertView.findViewById(R.id.tv_Intro);
			holder.tv_Tuijian = (TextView)convertView.findViewById(R.id.tv_Tuijian);
			holder.tv_Shoucang = (TextView)convertView.findViewById(R.id.tv_Shoucang);
			holder.tv_Pinglun = (TextView)convertView.findViewById(R.id.tv_Pinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ArticleChannel article = getItem(position);
		// A null entry leaves the recycled row showing whatever the previous item drew in it.
		if (article != null) {
			String wangZhiQian4 = "http://covers.reader.example/bookimg/"
					+ article.getId() + ".jpg!80";
			String wangZhiQian3 = "";
			// Same choice as in the search list: a real cover path is appended to the cover host,
			// while a null, empty or literal null path falls back to bookimg/<id>.jpg!80.
			if (article.getCoverImg() != null) {
				if (!article.getCoverImg().equals("")) {
					if (!article.getCoverImg().equals("null")) {
						wangZhiQian3 = "http://covers.reader.example"
								+ article.getCoverImg() + "!80";
					} else {
						wangZhiQian3 = "http://covers.reader.example/bookimg/"
								+ article.getId() + ".jpg!80";
					}
				} else {
					wangZhiQian3 = "http://covers.reader.example/bookimg/"
							+ article.getId() + ".jpg!80";
				}
			} else {
				wangZhiQian3 = "http://covers.reader.example/bookimg/"
						+ article.getId() + ".jpg!80";
			}
			Bitmap bitmap = asyncImageLoader.loadBitmap(holder.iv_coverimg,
					wangZhiQian3, new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					});

			// When the loader returns null, it has emptied the recycled view's cover until the
			// callback runs.
			if (bitmap != null) {
				holder.iv_coverimg.setImageBitmap(bitmap);
			}

			holder.tv_ArticleName.setText(article.getName());
			holder.tv_AuthorName.setText("作者: " + article.getAuthor());
			holder.tv_Intro.setText(article.getIntro());

			// Counts go through String.valueOf, so a favourite count of 5 shows as 收藏: 5 and 3
			// comments show as 评论(3).
			holder.tv_Tuijian.setText("推荐: " + String.valueOf(article.getUserTuijian()));
			holder.tv_Shoucang.setText("收藏: " + String.valueOf(article.getUserShoucang()));
			holder.tv_Pinglun.setText("评论(" + String.valueOf(article.getPlNum()) + ")");
		}

		return convertView;
	}

	/**
	 * Caches the seven child views of one row so that findViewById runs only once per inflated
	 * row.
	 */
	private class ViewHolder {
		ImageView iv_coverimg;                // 封面
		TextView tv_ArticleName;                //文章标题
		TextView tv_AuthorName;        //作者
		TextView tv_Intro;     //简介
		TextView tv_Tuijian;    //推荐
		TextView tv_Shoucang;    //收藏
		TextView tv_Pinglun;     //评论
	}
}
