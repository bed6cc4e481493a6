/*
 * Shows a recharge page in a WebView, built from the "ptype" and "amount" extras and titled with
 * "payname". The first load carries a User-Agent of "Android" and the saved user cookies as
 * headers, and so does each later link to the same host; links to other hosts load without them. A
 * loading dialog shows while a page loads and is dismissed when it finishes or fails. Back, by
 * button or key, reopens PayCenter and closes this screen, and the home button opens MainActivity
 * with "item" 1. Visits are reported to StatService between onResume and onPause.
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

/**
 * The web recharge page for pay types 1 to 4, opened by PayCenter with the extras "ptype",
 * "amount" and "payname".
 */
public class WebChongzhi extends Activity {
	
	private WebView cWebView;
    private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webchongzhi);
		mDialog = new LoadingDialog(WebChongzhi.this, R.style.LoadingDialog);
		
		// These reads expect the intent to carry extras.
		int ptype = getIntent().getExtras().getInt("ptype");
		long amount = getIntent().getExtras().getLong("amount");
		String payname = getIntent().getExtras().getString("payname");
		((TextView)WebChongzhi.this.findViewById(R.id.tv_top_title)).setText(payname);
		
		// For example type 2 and amount 50 give .../PayClient/_Chongzhi?ptype=2&amount=50.
		String url = "http://i.bookreader.example/PayClient/_Chongzhi?ptype=" + String.valueOf(ptype)
				+ "&amount=" + String.valueOf(amount);
		
		// The cookie string is read once here, so cookies saved after the screen opens are not
		// sent until it is opened again.
		final String cookies=SharedHelper.getUserCookies(WebChongzhi.this);
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "Android");
		map.put("cookie", cookies);
		// Only links whose host equals this one, ignoring case, get the headers; a link to any
		// other host loads with the WebView's own defaults.
		final String payHost = Uri.parse(url).getHost();
		
		cWebView = (WebView) findViewById(R.id.cWebView);
		cWebView.getSettings().setBuiltInZoomControls(true);
		cWebView.getSettings().setJavaScriptEnabled(true);
		cWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mDialog.show();
				super.onPageStarted(view, url, favicon);
			}	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.indexOf("tel:")<0){
					if(isPayHost(url, payHost)){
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
			    Toast.makeText(WebChongzhi.this, "加载失败", Toast.LENGTH_LONG).show();
			}
		});
		
		cWebView.loadUrl(url,map);
		
		Button back = (Button) this.findViewById(R.id.btn_Back);
        back.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v){
    			Intent intent = new Intent(WebChongzhi.this,PayCenter.class);
				WebChongzhi.this.startActivity(intent);
				WebChongzhi.this.finish();
    		}});
        
        Button home = (Button) this.findViewById(R.id.btn_Home);
        home.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v){
				Intent intent = new Intent(WebChongzhi.this,MainActivity.class);
				intent.putExtra("item", 1);
				WebChongzhi.this.startActivity(intent);
				WebChongzhi.this.finish();
    		}});

	}
	
	/**
	 * A URL for which Uri gives no host never counts as the pay host, so it loads without the
	 * cookie header.
	 */
	private static boolean isPayHost(String url, String payHost) {
		String host = Uri.parse(url).getHost();
		return host != null && payHost != null && host.equalsIgnoreCase(payHost);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			// PayCenter finished when it opened this page, so back opens it again.
			Intent intent = new Intent(WebChongzhi.this, PayCenter.class);
		    startActivity(intent);	
		    WebChongzhi.this.finish();		
		} else {
			// Keys other than back get the Activity's default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override 
	public void onResume() { 
		super.onResume(); 
		// The page name is the app name plus the class name without its package, such as the app
		// name followed by " WebChongzhi"; onPause sends the same name, so start and end pair up.
		StatService.onPageStart( WebChongzhi.this, getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.","")); 
	} 
	
	@Override 
	public void onPause() { 
		super.onPause(); 
		StatService.onPageEnd(WebChongzhi.this, getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.","")); 
	} 

}
