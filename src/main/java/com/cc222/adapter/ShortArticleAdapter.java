/*
 * Backs a plain-text list of ArticleShort items, each showing a content type, title and update
 * date with no image. getView reuses recycled rows through a ViewHolder kept in the tag and fills
 * its three TextViews from the article at that position.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.ArticleShort;

import java.util.ArrayList;

public class ShortArticleAdapter  extends BaseAdapter {
    private LayoutInflater cInflater;
    private ArrayList<ArticleShort> articles;

    public ShortArticleAdapter(Context context, ArrayList<ArticleShort> listdata) {
    	this.cInflater = LayoutInflater.from(context);
        articles=listdata;
    }

    public int getCount() {
        return articles.size();
    }

    public ArticleShort getItem(int position) {
        return articles.get(position);
    }

    public long getItemId(int position) {
        // The row id is the article id, not the position.
        return articles.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.channel_short_item, null);
			holder = new ViewHolder();
			holder.tv_ArticleType = (TextView) convertView
					.findViewById(R.id.tv_ArticleType);
			holder.tv_ArticleName = (TextView) convertView
					.findViewById(R.id.tv_ArticleName);
			holder.tv_UpdateDate = (TextView) convertView
					.findViewById(R.id.tv_UpdateDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleShort article = getItem(position);
		// A null item leaves the recycled row showing the previous item's text.
		if(article!=null){
		holder.tv_ArticleType.setText(article.getContentType());
		holder.tv_ArticleName.setText(article.getName());
		holder.tv_UpdateDate.setText(article.getUpdatedate());
		}
        return convertView;
    }
    
    /**
     * Appends to the caller's list directly. The list view only sees the new item after the caller
     * notifies the adapter of the change.
     */
    public void addNewItem(ArticleShort item) {
		articles.add(item);
	}
    
    private class ViewHolder {
		TextView tv_ArticleName;                //文章标题
		TextView tv_UpdateDate;        //更新日期
		TextView tv_ArticleType;     //文章类型
	}

}
