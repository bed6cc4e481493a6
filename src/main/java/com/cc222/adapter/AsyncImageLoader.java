/*
 * Loads book cover bitmaps for list rows through three tiers: a soft-reference memory map, cover
 * files under cc222/cover on external storage, and a download on a new thread for each miss.
 * loadBitmap runs on the caller's thread, builds a handler bound to that thread, and returns at
 * once. The download thread fills the map, posts the bitmap to that handler, and then saves it to
 * disk. myImgHandler passes the bitmap to the ImageCallBack only while the view's tag, which
 * loadBitmap sets, still holds the same URL.
 */
package com.cc222.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cc222.util.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader{
	
	/**
	 * The caller's thread and every download thread share this map, hence the synchronized
	 * wrapper. Soft references let the runtime reclaim cover bitmaps under memory pressure.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = null;  
	private String SDPATH;
	
	public AsyncImageLoader() {  
        this.imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());  
        this.SDPATH = Environment.getExternalStorageDirectory().getPath() + "//"; 
    }  

    /**
     * Returns the bitmap at once on a memory or disk hit. Otherwise it returns null, and the
     * downloaded bitmap reaches imageCallBack later through the handler. The view is cleared and
     * tagged with imageURL first, so a recycled row shows no other book's cover meanwhile, and a
     * download for a URL the view no longer shows is not handed to it.
     */
    public Bitmap loadBitmap(ImageView imageView, String imageURL, ImageCallBack imageCallBack){  
        // The handler is built here on the calling thread, so it binds to that thread's Looper and
        // handleMessage runs there, not on the download thread.
        final myImgHandler myimghandler = new myImgHandler(imageView,imageURL,imageCallBack);  
        imageView.setImageBitmap(null);
        imageView.setTag(imageURL);
        // A key whose soft reference was cleared, or which holds a failed decode, falls past this
        // branch straight to a new download without checking the disk.
        if (this.imageCache.containsKey(imageURL)) {  
            SoftReference<Bitmap> softReference = this.imageCache.get(imageURL);  
            Bitmap bitmap = softReference.get();  
            if (bitmap != null) {  
                return bitmap;  
            }  
        }else {
			// look for a cover already saved on the external storage
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);  
			File dir = new File(SDPATH + "cc222//cover");
			File[] children = dir.listFiles();
			if (children != null) {  
	            int i = 0;  
	            while (i < children.length) {  
	                if (bitmapName.equals(children[i].getName())) {  
	                    break;  
	                }  
	                i = i+1;  
	            }  
	            // i stays below children.length only when the loop broke on a matching name. A hit
	            // is decoded here on the calling thread and is not put into imageCache.
	            if (i < children.length) {  
	                return BitmapFactory.decodeFile(SDPATH + "cc222//cover//" + bitmapName);  
	            }  
	        } 
		}
        new Thread(){
            @Override
            public void run() {
                super.run();
                InputStream is = HttpUtil.getStreamFromURL(imageURL);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The entry is written before the message is sent, so a later loadBitmap for this
                // URL can find it. A null bitmap is stored too and then behaves like a cleared
                // entry.
                imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
                Message message = myimghandler.obtainMessage(0, bitmap);
                myimghandler.sendMessage(message);
                
                File dir = new File(SDPATH + "cc222//cover//");
    			if (!dir.exists()) {
    				dir.mkdirs();
    			}
    			// Saving runs after the bitmap has been posted, so disk writes do not delay
    			// display. The file is named like the disk lookup above expects.
    			if (bitmap != null) {  
                    File file = new File(SDPATH + "cc222//cover//"  
                            + imageURL.substring(imageURL.lastIndexOf("/") + 1));  
                    if (!file.exists()) {  
                        try {  
                        	file.createNewFile();  
                        } catch (IOException e) {  
                            e.printStackTrace();  
                        }  
                    }  
                    
                    try {  
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);  
                        fos.close();  
                    } catch (FileNotFoundException e) {  
                        e.printStackTrace();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    } 
                } 
            }
        }.start();
        return null;
    }

  
    public interface ImageCallBack{
        void imageLoad(ImageView imageView,Bitmap bitmap);
    }

    
    /**
     * Being static, it holds the view, URL and callback but no reference to the loader.
     */
    static class myImgHandler extends Handler{
        ImageView imageView;
        String imageURL;
        ImageCallBack imageCallBack;
        myImgHandler(ImageView imageview,String imageurl,ImageCallBack imagecallback){
            this.imageView = imageview;
            this.imageURL = imageurl;
            this.imageCallBack = imagecallback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (imageURL.equals(imageView.getTag())) {
                imageCallBack.imageLoad(imageView,(Bitmap)msg.obj);
            }
        }
    }
}
