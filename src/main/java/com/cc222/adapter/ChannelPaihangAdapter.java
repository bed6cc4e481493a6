/*
 * Fills channel_paihang_item rows for a ranked list of ArticleChannel with a rank marker, cover,
 * name, author, intro, view count and comment count. Child views are found once per inflated row
 * and kept in a ViewHolder on the row's tag. Covers load through this adapter's own
 * AsyncImageLoader, using the same URL rule and on-disk cover folder as the other channel
 * adapters. The rank shown is the list position, so the order of the list decides the ranks.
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

public class ChannelPaihangAdapter extends BaseAdapter {
	
	private ArrayList<ArticleChannel> articles;
	private LayoutInflater cInflater;

	private AsyncImageLoader asyncImageLoader;
	
	public ChannelPaihangAdapter(Context context, ArrayList<ArticleChannel> listdata) {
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
			convertView = cInflater.inflate(R.layout.channel_paihang_item, null);
			holder = new ViewHolder();
			
			holder.iv_coverimg = (ImageView) convertView.findViewById(R.id.iv_coverimg);
			holder.iv_numimg = (ImageView) convertView.findViewById(R.id.iv_numimg);
			holder.tv_OrderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
			holder.tv_ArticleName = (TextView) convertView.findViewById(R.id.tv_ArticleName);
			holder.tv_AuthorName = (TextView) convertView.findViewById(R.id.tv_authorName);
			holder.tv_Intro = (TextView) convertView.findViewById(R.id.tv_Intro);
			holder.tv_Hits = (TextView) convertView.findViewById(R.id.tv_Hits);
			holder.tv_Pinglun = (TextView) convertView.findViewById(R.id.tv_Pinglun);
			
			// The holder sits on the row's tag, and the loader keeps its URL on the cover
			// ImageView's tag, so the two never clash.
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
			
        	Bitmap bitmap = asyncImageLoader.loadBitmap(holder.iv_coverimg, imgUrl, new AsyncImageLoader.ImageCallBack() {
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
		    //设置显示的封面
		    if(bitmap != null){  
		        holder.iv_coverimg.setImageBitmap(bitmap);  
		    }
		    
		    // The first three positions show the num1 to num3 images with empty text. Any later
		    // position shows text instead, e.g. position 3 shows 4., and clears the image because
		    // a recycled row may still hold a top-three image.
		    if (position == 0){
		    	holder.tv_OrderNum.setText("");
		    	holder.iv_numimg.setImageResource(R.drawable.num1);
		    }else if (position == 1){
		    	holder.tv_OrderNum.setText("");
		    	holder.iv_numimg.setImageResource(R.drawable.num2);
		    }else if (position == 2){
		    	holder.tv_OrderNum.setText("");
		    	holder.iv_numimg.setImageResource(R.drawable.num3);
		    }else{
		    	holder.tv_OrderNum.setText(String.valueOf(position+1) + ".");
		    	holder.iv_numimg.setImageBitmap(null);
		    }
			
			holder.tv_ArticleName.setText(article.getName());
			holder.tv_AuthorName.setText("作者: " +article.getAuthor());
			holder.tv_Intro.setText(article.getIntro());
			// Every field is set on each bind, so a reused row keeps nothing from the book it
			// showed before.
			holder.tv_Hits.setText("点击量: " + article.getViewCount());
			holder.tv_Pinglun.setText("评论(" +String.valueOf(article.getPlNum()) + ")");
		}

		return convertView;
	}
	
	/**
	 * The list view picks up the appended item only once notifyDataSetChanged is called, which
	 * this method does not do.
	 */
	public void addNewItem(ArticleChannel item) {
		articles.add(item);
	}
	
	private class ViewHolder {  
        ImageView iv_coverimg;
        ImageView iv_numimg;
        TextView tv_OrderNum;
        TextView tv_ArticleName;
        TextView tv_AuthorName;
        TextView tv_Intro;
        TextView tv_Hits;
        TextView tv_Pinglun;
    }  
}
