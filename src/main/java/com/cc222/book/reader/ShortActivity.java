/*
 * Shows one short work in a WebView by loading a reader page for the "aid" passed in the launching
 * intent. The "name" extra becomes the title. Links clicked inside the page open in the same
 * WebView, and the back button simply closes the screen.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

public class ShortActivity extends Activity {
	private WebView sWebView;
	private long aid;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_short);
		// Bundle.getLong returns 0 when the "aid" key is absent, so the page would then be
		// requested with aid=0.
		aid=getIntent().getExtras().getLong("aid");
		name=getIntent().getExtras().getString("name");
		TextView topTitle = ((TextView)findViewById(R.id.tv_top_title));
		topTitle.setText(name);
		sWebView=(WebView) findViewById(R.id.sWebView);
		WebSettings webSettings = sWebView.getSettings();
		// Cached content is used whenever it exists, even if stale, and the network is used only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		sWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);//注意此处view为参数，表示当前（调用shouldOverrideUrlLoading所在对象），而非webview..
				// Returning true after loading the URL into this view keeps navigation inside the
				// WebView instead of handing the link to another app.
				return true;
			}
		});
		sWebView.loadUrl("http://i.reader.example/Short/_Reader?aid="+aid);

		((Button) this.findViewById(R.id.btn_Back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Back only finishes this screen and returns to whatever launched it; Home
						// starts MainActivity with item 1.
						finish();
					}
				});
		((Button) this.findViewById(R.id.btn_Home))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(ShortActivity.this,
								MainActivity.class);
						intent.putExtra("item", 1);
						startActivity(intent);
						finish();
					}
				});
	}
	public void onResume() { 
		super.onResume(); 
		StatService.onPageStart(this, getString(R.string.app_name)+" "+
				this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
    public void onPause() { 
        super.onPause();
        StatService.onPageEnd(this, getString(R.string.app_name)+" "+
        		this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
}
