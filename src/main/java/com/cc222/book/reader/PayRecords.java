/*
 * Shows the user's coin spending or recharge history in a WebView, chosen by the item_number
 * extra, with the stored login cookies sent as request headers. The WebViewClient shows the
 * loading dialog while each page loads. Links on the records host carry those headers, while links
 * to other hosts load without them.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc222.provider.SharedHelper;

import java.util.HashMap;

public class PayRecords extends Activity {
	
	private WebView recordsWebView;
    private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payrecords);
		mDialog = new LoadingDialog(PayRecords.this, R.style.LoadingDialog);
		
		// A value of 100 selects spending records and 101 selects recharge records; any other
		// value keeps the default URL and the layout's own title.
		int item_number = getIntent().getExtras().getInt("item_number");
		String url="http://i.bookreader.example/UCenter/_Ybxfdetails";
		
		if(item_number==100){
			url="http://i.bookreader.example/UCenter/_Ybxfdetails";
			((TextView)PayRecords.this.findViewById(R.id.tv_top_title)).setText("消费记录");
		}else if(item_number==101){
			url="http://i.bookreader.example/UCenter/_Ybczdetails";
			((TextView)PayRecords.this.findViewById(R.id.tv_top_title)).setText("充值记录");
		}
		
		// These headers are reused for the first load and for every later link on the same host as
		// url.
		final String cookies=SharedHelper.getUserCookies(PayRecords.this);
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "Android");
		map.put("cookie", cookies);
		// Host of the first page, which isRecordsHost compares against each link to decide which
		// links get the cookie header.
		final String recordsHost = Uri.parse(url).getHost();
		
		recordsWebView = (WebView) findViewById(R.id.recordsWebView);
		recordsWebView.getSettings().setBuiltInZoomControls(true);
		recordsWebView.getSettings().setJavaScriptEnabled(true);
		recordsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is shown at every page start and closed when the page finishes or
				// fails.
				mDialog.show();
				super.onPageStarted(view, url, favicon);
			}	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The method always returns true, so the WebView never loads a link on its own.
				// Links containing tel: are dropped without loading, and the rest load here with
				// or without the headers.
				if(url.indexOf("tel:")<0){
					if(isRecordsHost(url, recordsHost)){
						view.loadUrl(url, map);
					}else{
						view.loadUrl(url);
					}
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mDialog.dismiss();
				super.onPageFinished(view, url);
			}	
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mDialog.dismiss();
				super.onReceivedError(view, errorCode, description, failingUrl);
			    Toast.makeText(PayRecords.this, "加载失败", Toast.LENGTH_LONG).show();
			}
		});
		
		recordsWebView.loadUrl(url,map);
		
		Button back = (Button) this.findViewById(R.id.btn_Back);
        back.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v){
    			Intent intent = new Intent(PayRecords.this,MyCenter.class);
				PayRecords.this.startActivity(intent);
				PayRecords.this.finish();
    		}});
        
        Button home = (Button) this.findViewById(R.id.btn_Home);
        home.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v){
				Intent intent = new Intent(PayRecords.this,MainActivity.class);
				intent.putExtra("item", 1);
				PayRecords.this.startActivity(intent);
				PayRecords.this.finish();
    		}});

	}
	
	/**
	 * The comparison ignores case and returns false when either host is null, such as for a URL
	 * with no authority, so such links load without the cookie.
	 */
	private static boolean isRecordsHost(String url, String recordsHost) {
		String host = Uri.parse(url).getHost();
		return host != null && recordsHost != null && host.equalsIgnoreCase(recordsHost);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key returns to MyCenter, the same place the on-screen back button goes.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Intent intent = new Intent(PayRecords.this, MyCenter.class);
		    startActivity(intent);	
		    PayRecords.this.finish();		
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override 
	public void onResume() { 
		super.onResume(); 
		// The page name is the app name plus the bare class name, identical to the one sent in
		// onPause so page start and end match.
		StatService.onPageStart( PayRecords.this, getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.","")); 
	} 
	
	@Override 
	public void onPause() { 
		super.onPause(); 
		StatService.onPageEnd(PayRecords.this, getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.","")); 
	} 

}
