/*
 * Renders a ranked list of ArticleChannel entries into rows from the novel_hot_item layout,
 * reusing convertView when the list supplies one. Each row gets a cover fetched through the
 * AsyncImageLoader, a rank marker, and text for title, author, intro, view count and comment
 * count. Because rows are recycled, each text field and the rank image are rewritten on every call
 * so a reused row does not keep another item's rank or text.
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

public class NovelHotAdapter extends BaseAdapter {

	private LayoutInflater cInflater;
	private ArrayList<ArticleChannel> articles;
	private AsyncImageLoader asyncImageLoader;

	public NovelHotAdapter(Context context, ArrayList<ArticleChannel> listdata) {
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
		// Inflates only when there is no recycled row, so the code below has to overwrite whatever
		// a recycled row showed.
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.novel_hot_item, null);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.iv_coverimg);
		ArticleChannel article = getItem(position);
		String defaultUrl = "http://bookimg.example/bookimg/" + article.getId()+ ".jpg!80";
		String imageUrl;
		// Missing covers (null, empty or the text "null") fall back to a URL built from the
		// article id.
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
		
		// The first three ranks use medal images instead of a number
		if (position == 0) {
			TextView orderNum = ((TextView) convertView.findViewById(R.id.tv_orderNum));
			// Medal rows blank the number text so a recycled numbered row shows only the medal.
			orderNum.setText("");
			ImageView iv_numimg = ((ImageView) convertView.findViewById(R.id.iv_numimg));
			iv_numimg.setImageResource(R.drawable.num1);
		} else if (position == 1) {
			TextView orderNum = ((TextView) convertView.findViewById(R.id.tv_orderNum));
			orderNum.setText("");
			ImageView iv_numimg = ((ImageView) convertView.findViewById(R.id.iv_numimg));
			iv_numimg.setImageResource(R.drawable.num2);
		} else if (position == 2) {
			TextView orderNum = ((TextView) convertView.findViewById(R.id.tv_orderNum));
			orderNum.setText("");
			ImageView iv_numimg = ((ImageView) convertView.findViewById(R.id.iv_numimg));
			iv_numimg.setImageResource(R.drawable.num3);
		} else {
			TextView orderNum = ((TextView) convertView.findViewById(R.id.tv_orderNum));
			// Rows from the fourth on show a text number instead: position 3 shows "4.", and the
			// medal image is cleared because a recycled row may still hold num1 to num3.
			orderNum.setText(String.valueOf(position + 1) + ".");
			ImageView iv_numimg = ((ImageView) convertView.findViewById(R.id.iv_numimg));
			iv_numimg.setImageBitmap(null);
		}
		
		TextView tv_ArticleName = ((TextView) convertView.findViewById(R.id.tv_ArticleName));
		tv_ArticleName.setText(article.getName());
		TextView tv_authorName = ((TextView) convertView.findViewById(R.id.tv_authorName));
		tv_authorName.setText("作者: "+article.getAuthor());
		TextView tv_Intro = ((TextView) convertView.findViewById(R.id.tv_Intro));
		tv_Intro.setText(article.getIntro());
		TextView tv_Hits = ((TextView) convertView.findViewById(R.id.tv_Hits));
		// The view count follows a fixed label, and the comment count appears in parentheses after
		// its label, e.g. 7 comments gives 评论(7).
		tv_Hits.setText("点击量: "+String.valueOf(article.getViewCount()));
		TextView tv_Pinglun = ((TextView) convertView.findViewById(R.id.tv_Pinglun));
		tv_Pinglun.setText("评论("+article.getPlNum()+")");
		
		return convertView;
	}

	/**
	 * Appends to the shared list without notifying; call notifyDataSetChanged afterwards.
	 */
	public void addNewItem(ArticleChannel item) {
		articles.add(item);
	}

}
