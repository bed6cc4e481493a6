/*
 * Backs a search-results list in which each ArticleSearch row shows a cover, title, author and
 * intro. getView builds a row and asks an AsyncImageLoader for the cover. It applies the bitmap
 * directly when one comes back at once, and otherwise through the loader's callback. The adapter
 * holds the caller's own list, so addNewItem and removeAllItems change that same list. Neither
 * method refreshes the list view, so the caller must notify it afterwards.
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
import com.cc222.model.ArticleSearch;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    private LayoutInflater cInflater;
    private ArrayList<ArticleSearch> articles;
    private AsyncImageLoader asyncImageLoader;
    public SearchAdapter(Context context, ArrayList<ArticleSearch> listdata) {
    	this.cInflater = LayoutInflater.from(context);
        // Keeps the caller's list reference rather than a copy, so outside edits to that list show
        // up in getCount and getView.
        articles=listdata;
        asyncImageLoader = new AsyncImageLoader();
    }

    public int getCount() {
        return articles.size();
    }

    public ArticleSearch getItem(int position) {
        return articles.get(position);
    }

    public long getItemId(int position) {
        // Row ids come from the article id, not the position, so two results with the same id
        // share a row id.
        return articles.get(position).getId();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
    	
    		// A new row is inflated on every call and convertView is not reused, so nothing drawn
    		// for an earlier row can carry into this one.
    		View view = cInflater.inflate(R.layout.channel_wanben_item, null);            
            ImageView imageview = (ImageView)view.findViewById(R.id.iv_coverimg);
            ArticleSearch article =getItem(position);
            //把文章ID加进来
			String wangZhiQian4="http://covers.reader.example/bookimg/" + article.getId() + ".jpg!80";
            String wangZhiQian3="";
            // The stored cover path is used only when it is non-null, non-empty and not the text
            // null. Every other case falls back to bookimg/<id>.jpg on the cover host, so an
            // article with id 42 and no cover asks for bookimg/42.jpg!80.
            if(article.getCoverImg()!=null){
            	if(!article.getCoverImg().equals("")){
            	if(!article.getCoverImg().equals("null")){
            		wangZhiQian3="http://covers.reader.example" + article.getCoverImg()+"!80";
            	}else {
            		wangZhiQian3="http://covers.reader.example/bookimg/" + article.getId() + ".jpg!80";
            	}
            	}else {
	            		wangZhiQian3="http://covers.reader.example/bookimg/" + article.getId() + ".jpg!80";
	        	}
            }else {
        		wangZhiQian3="http://covers.reader.example/bookimg/" + article.getId() + ".jpg!80";
    		}
        	Bitmap bitmap = asyncImageLoader.loadBitmap(imageview,wangZhiQian3, new AsyncImageLoader.ImageCallBack() {

          		@Override
          		public void imageLoad(ImageView imageView, Bitmap bitmap) {
          			imageView.setImageBitmap(bitmap);
          		}
          	});
        	
           // Only a non-null return is applied here; otherwise the image view stays empty
           // until the callback runs.
           if (bitmap != null){
          		imageview.setImageBitmap(bitmap);
          	}
            
            TextView tv_ArticleName=(TextView)view.findViewById(R.id.tv_ArticleName);
            tv_ArticleName.setText(article.getName());
            TextView tv_authorName=(TextView)view.findViewById(R.id.tv_authorName);
            tv_authorName.setText("作者: "+article.getAuthor());
            TextView tv_Intro=(TextView)view.findViewById(R.id.tv_Intro);
            tv_Intro.setText(article.getIntro());
            return view;
        }

	public void addNewItem(ArticleSearch item) {
		articles.add(item);
	}

	
	// 清空
	public void removeAllItems(){
		   // Removes from the last index down so the remaining indices stay valid. On an empty
		   // list len is -1 and the loop does not run.
		   int len=getCount()-1;
		   for(int i=len;i>=0;i--){
		   articles.remove(i);
		   }
		}
}
