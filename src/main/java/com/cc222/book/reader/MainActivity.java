/*
 * Tab host that embeds one child activity at a time inside a container layout, driven by a bottom
 * RadioGroup. Checking a button starts the matching screen through the LocalActivityManager and
 * swaps its decor view into the container. The "item" extra chooses the starting tab. Back pressed
 * twice within two seconds ends the process, and a delayed Handler message resets the first press.
 */
package com.cc222.book.reader;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class MainActivity extends ActivityGroup implements Handler.Callback{

	private RadioGroup rg_bottom;
	private LinearLayout container = null;
	private boolean isExit = false;
	private Handler mHandler = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		mHandler = new Handler(this);
		
		container = (LinearLayout) findViewById(R.id.containerBody);
		container.removeAllViews();
		
		rg_bottom = (RadioGroup) findViewById(R.id.rg_home_bottom);
		
		// The launching intent must carry extras, because getExtras() returns null without them. A
		// missing "item" key reads as 0.
		int itemid = getIntent().getExtras().getInt("item");
		
		// The listener is registered before the initial setChecked below, so that first check
		// already loads a tab.
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				container.removeAllViews();
				Intent intent = null;
				
				if (checkedId == R.id.rbtn_recent_read) {
					intent = new Intent(MainActivity.this, RecentRead.class);
				} else if (checkedId == R.id.rbtn_bookstore) {
					intent = new Intent(MainActivity.this, BookStore.class);
				} else if (checkedId == R.id.rbtn_myfavorite) {
					intent = new Intent(MainActivity.this, Myfavorite.class);
				} else if (checkedId == R.id.rbtn_ucenter) {
					intent = new Intent(MainActivity.this, MyCenter.class);
				}
				
				// Colors the checked button blue and every other button black.
				for (int i = 0; i < rg_bottom.getChildCount(); i++) {
					if (rg_bottom.getChildAt(i).getId() == checkedId) {
						((RadioButton) findViewById(checkedId)).setTextColor(getResources().getColor(R.color.cc222_blue));
					} else {
						((RadioButton) findViewById(rg_bottom.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_black));
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Every tab reuses the one id "subActivity", so each selection takes over a single
				// hosted slot instead of keeping several child activities alive.
				Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
				container.addView(subActivity.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			}
		});
		
		// Item values 0 to 3 select the child at that index; for example, 3 selects the fourth
		// button. Any other value, such as 7, falls back to the second button.
		if(itemid == 0) {
			((RadioButton) findViewById(rg_bottom.getChildAt(0).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
			((RadioButton) findViewById(rg_bottom.getChildAt(0).getId())).setChecked(true);
		}
		else if(itemid == 1){
			((RadioButton) findViewById(rg_bottom.getChildAt(1).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
			((RadioButton) findViewById(rg_bottom.getChildAt(1).getId())).setChecked(true);
		}
		else if(itemid == 2){
			((RadioButton) findViewById(rg_bottom.getChildAt(2).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
			((RadioButton) findViewById(rg_bottom.getChildAt(2).getId())).setChecked(true);
		}
		else if(itemid == 3){
			((RadioButton) findViewById(rg_bottom.getChildAt(3).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
			((RadioButton) findViewById(rg_bottom.getChildAt(3).getId())).setChecked(true);
		}
		else {
			((RadioButton) findViewById(rg_bottom.getChildAt(1).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
			((RadioButton) findViewById(rg_bottom.getChildAt(1).getId())).setChecked(true);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			applicationExit();
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The first Back press sets isExit, shows a toast and schedules message 0 for 2000 ms later. A
	 * second press before that message arrives kills the process.
	 */
	public void applicationExit() {
		if(!isExit) {
			isExit =true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message clears the flag; only message 0, from applicationExit, is ever sent here.
		isExit = false;
		return false;
	}
}
