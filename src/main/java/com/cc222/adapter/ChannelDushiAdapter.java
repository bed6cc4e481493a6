/*
 * Fills channel_dushi_item rows from a list of ArticleChannel with a book's cover, name, author,
 * intro and its recommend, favourite and comment counts. Child views are looked up once per
 * inflated row and kept in a ViewHolder stored as the row's tag. Covers go through an
 * AsyncImageLoader owned by this adapter, so its memory cache belongs to this adapter alone. The
 * cover files on external storage are shared with every other loader.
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

public class ChannelDushiAdapter extends BaseAdapter {
	
	private ArrayList<ArticleChannel> articles;
	private LayoutInflater cInflater;

	private AsyncImageLoader asyncImageLoader;
	
	public ChannelDushiAdapter(Context context, ArrayList<ArticleChannel> listdata) {
		cInflater = LayoutInflater.from(context);
		articles = listdata;
		
		asyncImageLoader = new AsyncImageLoader();
	}
	
	public int getCount() {
		return articles.size();
	}

	public ArticleChannel getItem(int position) {
		return articles.get(position);
	}

	public long getItemId(int position) {
		return articles.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.channel_dushi_item, null);
			holder = new ViewHolder();
			
			holder.iv_coverimg = (ImageView) convertView.findViewById(R.id.iv_coverimg);
			holder.tv_ArticleName = (TextView) convertView.findViewById(R.id.tv_ArticleName);
			holder.tv_AuthorName = (TextView) convertView.findViewById(R.id.tv_authorName);
			holder.tv_Intro = (TextView) convertView.findViewById(R.id.tv_Intro);
			holder.tv_Tuijian = (TextView) convertView.findViewById(R.id.tv_Tuijian);
			holder.tv_Shoucang = (TextView) convertView.findViewById(R.id.tv_Shoucang);
			holder.tv_Pinglun = (TextView) convertView.findViewById(R.id.tv_Pinglun);
			
			// The holder lives in the row's tag, while the loader uses the cover ImageView's own
			// tag for the URL, so neither overwrites the other.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();  
        }

		ArticleChannel article = getItem(position);
		if (article != null) {
			
			String imgUrl = "http://bookimg.example/bookimg/" + article.getId() + ".jpg!80";
			
			if (article.getCoverImg() != null && !article.getCoverImg().equals("") && !article.getCoverImg().equals("null")) {
				imgUrl = "http://bookimg.example" + article.getCoverImg() + "!80";
			}else {
				imgUrl = "http://bookimg.example/bookimg/" + article.getId() + ".jpg!80";
			}
       		
        	// A null return means the cover arrives later through the callback. Until then the
        	// loader leaves the ImageView empty.
        	Bitmap bitmap = asyncImageLoader.loadBitmap(holder.iv_coverimg, imgUrl, new AsyncImageLoader.ImageCallBack() {
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		    if(bitmap != null){  
		    	holder.iv_coverimg.setImageBitmap(bitmap);  
		    }
			
			// Every text field is set on each bind, so a recycled row keeps none of the previous
			// book's values.
			holder.tv_ArticleName.setText(article.getName());
			holder.tv_AuthorName.setText("作者: " +article.getAuthor());
			holder.tv_Intro.setText(article.getIntro());
			holder.tv_Tuijian.setText("推荐: " +String.valueOf(article.getUserTuijian()));
			holder.tv_Shoucang.setText("收藏: " +String.valueOf(article.getUserShoucang()));
			holder.tv_Pinglun.setText("评论(" +String.valueOf(article.getPlNum()) + ")");
		}

		return convertView;
	}
	
	/**
	 * The new row shows only after notifyDataSetChanged is called on this adapter, which this
	 * method does not do.
	 */
	public void addNewItem(ArticleChannel item) {
		articles.add(item);
	}
	
	private class ViewHolder {  
        ImageView iv_coverimg;
        TextView tv_ArticleName;
        TextView tv_AuthorName;
        TextView tv_Intro;
        TextView tv_Tuijian;
        TextView tv_Shoucang;
        TextView tv_Pinglun;
    }  
}
