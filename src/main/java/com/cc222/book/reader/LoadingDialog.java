/*
 * Loading popup made of a text line and an image whose background is an animation drawable. show
 * starts the animation and dismiss stops it, and setMsg changes the caption. The views exist only
 * after onCreate has run, and the Dialog runs it during the first show.
 */
package com.cc222.book.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends Dialog{

	private  TextView tv;
	private  ImageView iv;
	private  AnimationDrawable mAnimationDrawable;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	protected LoadingDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public LoadingDialog(Context context) {
		super(context);
	}

	/**
	 * Inflates the loading layout and gives the image the loading drawable as its background; tv
	 * and iv are null until this runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.loading, null);
		
		tv = (TextView) view.findViewById(R.id.tv_loading);
		
		iv = (ImageView) view.findViewById(R.id.iv_loading);  
		
		iv.setBackgroundResource(R.drawable.loading);  
        
		setContentView(view);
	}

	@Override
	public void show() {
		// super.show() comes first because the first show triggers onCreate, and iv is null before
		// that.
		super.show();
		mAnimationDrawable = (AnimationDrawable) iv.getBackground();  
        // The start is posted to the image's queue, so it runs after the view has been attached
        // and laid out.
        iv.post(new Runnable()
        {  
             public void run()
             {  
                  mAnimationDrawable.start();  
             }  
        });
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mAnimationDrawable = (AnimationDrawable) iv.getBackground();  
        iv.post(new Runnable()
        {  
             public void run()
             {  
                  mAnimationDrawable.stop();  
             }  
        });
	}

	/**
	 * 设置提示消息
	 * 
	 * @param txt
	 */
	public void setMsg(String txt) {
		// Call this only after show, because tv is assigned in onCreate.
		tv.setText(txt);
	}
}
