/*
 * Feeds a list widget one text row per ArticleUpdate, showing the book name and its newest chapter
 * as number plus title. getView reuses or inflates a row and formats the chapter line from the
 * article's index and name. The list is the caller's own, and addNewItem appends to it, so the
 * caller must notify the adapter to see new rows.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.ArticleUpdate;

import java.util.ArrayList;

public class HomeUpdateAdapter extends BaseAdapter{  
	private LayoutInflater cInflater; 
    /**
     * Not copied, so the adapter and the caller see one list.
     */
    private ArrayList<ArticleUpdate> articles;

    public HomeUpdateAdapter(Context context,ArrayList<ArticleUpdate> listdata){// 构造函数
        this.cInflater = LayoutInflater.from(context);
        this.articles  = listdata;
    }
    public int getCount() {// 获取item个数  
        return articles.size();  
    }
    public ArticleUpdate getItem(int position) {// 获取指定位置的元素  
        return articles.get(position);  
    }
    public long getItemId(int position) {// 获取元素的ID  
    	// Uses the article id as the row id.
    	return articles.get(position).getId();
    }
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
       // A row is inflated only when none is recycled. Both text fields are overwritten below.
       if(convertView==null){
            convertView = cInflater.inflate(R.layout.home_update_item, null); 
        }
       ArticleUpdate article = getItem(position);  
       if(article != null){  
	       TextView tvArticleName = (TextView)convertView.findViewById(R.id.tv_ArticleName);  
    	   tvArticleName.setText(getItem(position).getName());
           // 显示更新的章节
    	   TextView tvNewChapterName = (TextView)convertView.findViewById(R.id.tv_NewChapterName);
    	   // getItem(position) returns the same element each time. For example, index 12 and name
    	   // "Return" give "第12章  Return", with two spaces before the name.
    	   String chapter = "第" + String.valueOf(getItem(position).getNewChapterIndex()) + "章  " + getItem(position).getNewChapterName();
    	   tvNewChapterName.setText(chapter);
       }  
       return convertView;  
      
    }  
    public void addNewItem(ArticleUpdate item){
        // Appends to the shared list. Call notifyDataSetChanged to show it.
        articles.add(item);
        
    }
}
