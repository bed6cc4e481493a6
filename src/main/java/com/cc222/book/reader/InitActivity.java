/*
 * Shows the splash screen while gathering device details, a launch count, the app version and
 * manifest metadata into a MobileInfo. When an IMSI is available, a background thread sends that
 * MobileInfo through NetOperator. Otherwise the screen simply waits. The shared Handler then
 * receives message 1, which opens MainActivity on tab 0, or message 2, which shows a network error
 * dialog. That dialog's button also continues to MainActivity, so every path ends on the main
 * screen.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.model.MobileInfo;
import com.cc222.provider.SharedHelper;
import com.cc222.util.DeviceUtil;

/**
 * Implements Handler.Callback so that the worker thread's results come back through handleMessage
 * on the UI thread.
 */
public class InitActivity extends Activity implements Handler.Callback {
	public MobileInfo mobileInfo = null;
	private int bookid = 0;
	private Handler mHandler = null;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		// A translucent window with the fullscreen flag lets the splash layout cover the whole
		// display with no status bar.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.initscreen);
		
		// Created on the main thread, so messages that the worker thread posts are handled on the
		// UI thread.
		mHandler = new Handler(this);
		
		mobileInfo = new MobileInfo();
		mobileInfo.setImsi(DeviceUtil.getImsi(this));
		
		mobileInfo.setMobileNumber("0");
		
		mobileInfo.setMobileType(Build.MODEL);
		mobileInfo.setMobileSystem("android" + Build.VERSION.RELEASE);
		
		mobileInfo.setDeviceId(DeviceUtil.getDeviceId(this));
		
		// The stored counter is bumped before anything is sent: a stored 4 becomes 5 and is both
		// reported and saved.
		int startCount = SharedHelper.getStartCount(this);
		startCount++;
		mobileInfo.setStartCount(startCount);
		SharedHelper.setStartCount(this, startCount);
		
			PackageManager pm = this.getPackageManager();
			try
			{
				PackageInfo pi = pm.getPackageInfo( this.getPackageName(), 0);
				TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
				versionNumber.setText("版本:"+pi.versionName);
				
				mobileInfo.setVersionName(pi.versionName);
				
				// Reads the bookid and platform values from the manifest's application meta-data.
				ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = ai.metaData;
				bookid = bundle.getInt("bookid");
				mobileInfo.setBookId(bookid);
				// replace removes every "cc" substring, so a platform of "cc12" is reported as
				// "12".
				mobileInfo.setPlatform(bundle.getString("platform").replace("cc", ""));
				
				//如果bookid=0为广场(多本小说)或者其它应用， 否则为单本小说
				if(bookid == 0) {
					mobileInfo.setAppType(0);
				}
				else {
					mobileInfo.setAppType(1);
				}
				
			}
			catch( PackageManager.NameNotFoundException e )
			{
				// If the package lookup fails, the version, book id, platform and app type stay
				// unset, and bookid keeps its initial 0.
				e.printStackTrace();
			}
			
			// Only a non-null, non-empty IMSI triggers the network report; otherwise the app
			// proceeds straight to the main screen.
			if(mobileInfo.getImsi() != null && !mobileInfo.getImsi().equals("")) {
				new Thread() {
					public void run() {
						String data = NetOperator.sendMobileInfo(InitActivity.this, mobileInfo);
						
						if(NetOperator.dataIsNormal(data)) {
							// The 1000 ms delay keeps the splash visible for at least a second,
							// whether the report succeeds or fails.
							mHandler.sendEmptyMessageDelayed(1, 1000);
						}
						else {
							mHandler.sendEmptyMessageDelayed(2, 1000);
						}
					}
				}.start();
			}
			else {
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
	}
	
	/**
	 * Builds an error dialog whose only button dismisses it, opens MainActivity on tab 0 and
	 * finishes this screen, so an error still leads onward.
	 */
	private void showErrorMsg(String strMsg) 
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(InitActivity.this);
    	 builder.setMessage(strMsg);
    	 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
    	 {
    		 public void onClick(DialogInterface dialog, int which) 
    		 {
    			 dialog.dismiss();
    			 Intent mainIntent = new Intent(InitActivity.this, MainActivity.class);
    			 mainIntent.putExtra("item", 0);
    			 startActivity(mainIntent);
    			 InitActivity.this.finish();
    		 }
    	 });  
    	 AlertDialog ad = builder.create();
    	 ad.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Drops delayed messages that arrive once the activity is already finishing, so
		// MainActivity is not started twice.
		if (isFinishing()) return false;
		switch(msg.what) {
		case 1:
			Intent mainIntent = new Intent(InitActivity.this, MainActivity.class);
			mainIntent.putExtra("item", 0);
			startActivity(mainIntent);
			InitActivity.this.finish();
			break;
		case 2:
			showErrorMsg("网络连接异常, 稍后再试!");
			break;
		
		}
		
		return false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	    // The page name is the app name plus the class name with its package prefix removed;
	    // onPause builds the identical string so the start and end events pair up.
	    StatService.onPageStart(this, this.getString(R.string.app_name)+" "+getClass().getName().replace("com.cc222.book.reader.", ""));  
	}
	    
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPageEnd(this, this.getString(R.string.app_name)+" "+getClass().getName().replace("com.cc222.book.reader.", ""));  
	}
}
