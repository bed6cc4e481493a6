/*
 * Feeds a list widget one plain text row per ArticleShort, showing content type, name and author
 * without images or rank. getView reuses or inflates a row and writes the three fields. The list
 * is held by reference and extended in place by addNewItem, so the caller must notify the adapter
 * afterwards.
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

public class HomeJdwxAdapter extends BaseAdapter{  
	private LayoutInflater cInflater; 
    /**
     * Shared with the caller and not copied.
     */
    private ArrayList<ArticleShort> articles;  
    public HomeJdwxAdapter(Context context,ArrayList<ArticleShort> listdata){// 构造函数 
        this.cInflater = LayoutInflater.from(context);
        this.articles  = listdata;
    }
    public int getCount() {// 获取item个数  
        return articles.size();  
    }
    public ArticleShort getItem(int position) {// 获取指定位置的元素  
        return articles.get(position);  
    }
    public long getItemId(int position) {// 获取元素的ID  
    	// Returns the article's id, so the list view's row id identifies the article.
    	return articles.get(position).getId();
    }
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
	   // A row is inflated only when nothing is recycled. All three text fields are rewritten each
	   // time, so no stale text remains.
	   if(convertView==null){
		   convertView = cInflater.inflate(R.layout.home_jdwx_item, null);
       }
       ArticleShort article = getItem(position);  
       if(article != null){  
	       TextView tvArticleType = (TextView)convertView.findViewById(R.id.tv_ArticleType);
           tvArticleType.setText(article.getContentType());
	       TextView tvArticleName = (TextView)convertView.findViewById(R.id.tv_ArticleName);
	       tvArticleName.setText(article.getName());
	       TextView tvAuthorName = (TextView)convertView.findViewById(R.id.tv_authorName);
	       tvAuthorName.setText(article.getAuthor());
       }  
       return convertView;
    }  
    public void addNewItem(ArticleShort item){
        // Appends to the shared list. The rows update only after notifyDataSetChanged.
        articles.add(item);
        
    }
}
