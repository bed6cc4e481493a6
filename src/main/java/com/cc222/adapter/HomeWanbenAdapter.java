/*
 * Feeds a list widget one ranked row per ArticleNormal, showing cover image, rank, name, content
 * type and intro. getView reuses recycled rows, chooses a cover URL from the cover path or the id,
 * and takes the bitmap from this adapter's AsyncImageLoader directly or through its callback. The
 * list is shared with the caller and extended in place by addNewItem, so the caller must notify
 * the adapter afterwards.
 */
package com.cc222.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc222.book.reader.R;
import com.cc222.model.ArticleNormal;

import java.util.ArrayList;

public class HomeWanbenAdapter extends BaseAdapter{  
	private LayoutInflater cInflater; 
    /**
     * Only the reference is stored, so caller edits change what is displayed.
     */
    private ArrayList<ArticleNormal> articles;  
    
    /**
     * One loader is shared by all rows of this adapter.
     */
    private AsyncImageLoader asyncImageLoader; 
    
    public HomeWanbenAdapter(Context context,ArrayList<ArticleNormal> listdata){// 构造函数 
        this.cInflater = LayoutInflater.from(context);
        this.articles  = listdata;
        this.asyncImageLoader = new AsyncImageLoader();
    }
    public int getCount() {// 获取item个数  
        return articles.size();  
    }
    public ArticleNormal getItem(int position) {// 获取指定位置的元素  
        return articles.get(position);  
    }
    public long getItemId(int position) {// 获取元素的ID  
    	// Row ids are article ids rather than positions.
    	return articles.get(position).getId();
    }
    @SuppressWarnings("unused")
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {
    	
       // Inflates only when no recycled row is supplied. Reused rows keep old content until every
       // field below is set.
       if(convertView==null){
        convertView = cInflater.inflate(R.layout.home_wanben_item, null);
       }
       ArticleNormal article = getItem(position);
       if(article != null){  
           // 获取当前article的封面图
           ImageView imageview = (ImageView) convertView.findViewById(R.id.iv_coverimg);

           String defaultUrl = "http://bookimg.novels.example/bookimg/" + article.getId() + ".jpg!80";
           String imageUrl = "";
           // A cover path that is null, empty or "null" is skipped in favor of the id URL. For
           // example, id 9 gives /bookimg/9.jpg with !80 appended.
           if (article.getCoverimg() != null && !article.getCoverimg().equals("") && !article.getCoverimg().equals("null")) {
               imageUrl = "http://bookimg.novels.example" + article.getCoverimg() + "!80";
           } else {
               // 没有封面时按ID拼出默认封面地址
               imageUrl = "http://bookimg.novels.example/bookimg/" + article.getId() + ".jpg!80";
           }


           // A returned bitmap is shown at once. Otherwise the callback sets the loaded bitmap on
           // the ImageView.
           Bitmap bitmap = asyncImageLoader.loadBitmap(imageview,
                   imageUrl,
                   new AsyncImageLoader.ImageCallBack() {
                       // 当本地没有图片需要去服务器下载后，然后回调并显示
                       @Override
                       public void imageLoad(ImageView imageView, Bitmap bitmap) {
                           imageView.setImageBitmap(bitmap);
                       }
                   }
           );
           if (bitmap != null) {
               imageview.setImageBitmap(bitmap);
           }
           // 设置排名
	       TextView tvOrderNum = (TextView)convertView.findViewById(R.id.tv_orderNum);
	       // Position 0 shows "1." in red, positions 1 and 2 show blue, and later positions show
	       // black. Black is set explicitly because recycled rows would otherwise keep their old
	       // color.
	       tvOrderNum.setText(String.valueOf(position+1)+".");
	       // 设置名次及字体颜色：第一名红色，第二、三名蓝色，其余黑色
	       if (position == 0) {
	    	   tvOrderNum.setTextColor(Color.RED);
	       } else if (position > 0 && position < 3){
	    	   tvOrderNum.setTextColor(Color.BLUE);
	       } else {
	    	   tvOrderNum.setTextColor(Color.BLACK);
	       }
	       
	       TextView tvArticleName = (TextView)convertView.findViewById(R.id.tv_ArticleName);
	       tvArticleName.setText(article.getName());
	       TextView tvContentType = (TextView)convertView.findViewById(R.id.tv_ContentType);
           tvContentType.setText("类别: " + article.getContentType());
	       TextView tvIntro = (TextView)convertView.findViewById(R.id.tv_Intro);
	       tvIntro.setText(article.getIntro());
       }  
       return convertView;  
    }  
    public void addNewItem(ArticleNormal item){
        // Appends to the shared list. The list view shows the new row after notifyDataSetChanged.
        articles.add(item);
        
    }
}
