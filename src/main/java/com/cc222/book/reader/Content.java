/*
 * Shows one chapter of an article as a full-screen, page-turning reader, with a pop-up menu for
 * font, spacing, colour, brightness, bookmarks and other articles. onCreate reads ids from the
 * intent extras, fills the layout values in ReadSettings, and fetches the chapter on a background
 * thread. Results come back as numbered messages to ContentHandler on the main thread. It parses
 * the server reply and, from its "sign" field, shows the text, asks for payment, opens login or
 * closes, then builds the PageView, page bitmaps and PageFactory. Paging past either end of the
 * chapter starts a new Content for the neighbouring chapter id and finishes this one.
 */
package com.cc222.book.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc222.model.BookMark;
import com.cc222.provider.SharedHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Content extends Activity {
	/**
	 * aid, cid and cindex start from intent extras; cindex and chapterName are later overwritten
	 * by the server reply in message 1.
	 */
	int aid;
	private int cid;
	int cindex;
	/**
	 * Ids of the neighbouring chapters from the server reply; 0 means there is none, so paging
	 * shows a toast instead of opening another Content.
	 */
	int nextcid, precid;
	String articleName;
	String authorName;
	String articleIntro;
	String chapterName;
	/**
	 * Chapter text kept after message 2 so that message 4 can rebuild the pages after a settings
	 * change without fetching again.
	 */
	private String contentData;
	PageView mPager; 
	/**
	 * Screen-sized bitmaps for the page being left and the page being turned to, each drawn
	 * through the matching Canvas below.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	PageFactory pageFactory;
	ReadMenu readMenu;
	/**
	 * Server status string; message 1 branches on it and message 5 checks it for a successful
	 * payment.
	 */
	private String sign;
	private LoadingDialog mDialog;
	boolean isvip;
	/**
	 * Receives every result posted by the worker threads and the menu, so UI work runs on the main
	 * thread.
	 */
	private ContentHandler myHandler;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Created in onCreate on the main thread, so it binds to the main looper; it must exist
		// before any thread or listener below posts to it.
		myHandler = new ContentHandler(this);
		
		// The loading dialog stays up until a message 11 dismisses it, which happens after the
		// first reply is handled.
		mDialog = new LoadingDialog( this, R.style.LoadingDialog );
		mDialog.show();
		mDialog.setMsg("正在读取文章数据...");
		
		readMenu = new ReadMenu(Content.this);
		readMenu.setBottomItemClickListener(new ReadMenu.MyGridItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Item 0 loads the hot and new lists: message 12 toggles a loading dialog, and the
				// worker thread posts the fetched data as message 3, whose handler fills the menu
				// and sends 11 to close the dialog.
				if(position == 0){
					myHandler.sendEmptyMessage(12);
					new Thread(){
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							String data = NetOperator.getHotAndNew(Content.this);
							b.putString("data", data);
							msg.setData(b);
							msg.what = 3;  
							myHandler.sendMessage(msg);
						}
					}.start();
				}else if(position == 1){
					// Item 1 flips night mode and writes a matching background and text colour
					// pair; reInitView then reloads them and repaints.
					boolean isnight = SharedHelper.getIsNight(Content.this);
					if(isnight == true){
						SharedHelper.setIsNight(Content.this, false);
						SharedHelper.setBgColor(Content.this, Color.rgb(205, 201, 201));
						SharedHelper.setTextColor(Content.this, Color.BLACK);
					}else{
						SharedHelper.setIsNight(Content.this, true);
						SharedHelper.setBgColor(Content.this, Color.rgb(0, 0, 0));
						SharedHelper.setTextColor(Content.this, Color.rgb(200, 200, 200));
					}
					reInitView();
					readMenu.setSelection(position);
				}else{
					// Any other item only changes the menu's selected tab.
					readMenu.setSelection(position);
				}
			}
		});
		
		readMenu.setHotItemClickListener(new ReadMenu.MyGridItemClickListener() {
			@Override
			public void onItemClick(int articleId) {
				// Opening an article from the hot list finishes both the activity returned by
				// ExitActivity.getInstance() and this reader.
				Intent intent = new Intent(Content.this, NovelActivity.class);
				// The article id is passed to NovelActivity as a long "aid" extra.
				intent.putExtra("aid", (long) articleId);
				Content.this.startActivity(intent);
				ExitActivity.getInstance().finish();
				Content.this.finish();
			}
		});
		
		readMenu.setNewItemClickListener(new ReadMenu.MyGridItemClickListener() {
			@Override
			public void onItemClick(int articleId) {
				// Same handling as the hot list, for items in the new list.
				Intent intent = new Intent(Content.this, NovelActivity.class);
				intent.putExtra("aid", (long) articleId);
				Content.this.startActivity(intent);
				ExitActivity.getInstance().finish();
				Content.this.finish();
			}
		});
		
		readMenu.setBrightnessChangeListener(new ReadMenu.MySeekBarChangeListener() {
			@Override
			public void onChanged(int progress) {
				setBrightness(progress);
			}
		});
		
		readMenu.setClickListener(
			new ReadMenu.MyButtonClickListener() {
				@Override
				public void onClick(int id) {
					int fontSize;
					Intent intent;
					switch (id) {
					case R.id.btn_Back:
						Content.this.finish();
						break;
					case R.id.btnCutFontSize:// 减小字体
						// Decrease happens only when the size is in 13..50, so 12 is the floor (12
						// stays 12); a value outside 12..50 is written back unchanged.
						fontSize = SharedHelper.getFontSize(Content.this);
						if (fontSize > 12 && fontSize <= 50) {
							--fontSize;
						}
						SharedHelper.setFontSize(Content.this, fontSize);
						reInitView();
						break;
					case R.id.btnAddFontSize:// 增加字体
						// Increase happens only when the size is in 12..49, so 50 is the ceiling
						// (50 stays 50).
						fontSize = SharedHelper.getFontSize(Content.this);
						if (fontSize >= 12 && fontSize < 50) {
							++fontSize;
						}
						SharedHelper.setFontSize(Content.this, fontSize);
						reInitView();
						break;
					case R.id.btn_mulu:
						// The table of contents gets the article id as a long extra, and this
						// reader closes.
						intent = new Intent(Content.this, ChapterActivity.class);
						intent.putExtra("aid", (long) aid);
						Content.this.startActivity(intent);
						Content.this.finish();
						break;
					case R.id.btn_mark:
						// The bookmark is the last read, which PageFactory stores for each page
						// shown.
						BookMark mark = SharedHelper.getLastRead(Content.this);
						// The bookmark is stored locally and a toast confirms it; nothing is
						// redrawn.
						LocalOperator.setBookMark(Content.this, mark);
						Toast.makeText(Content.this, "书签添加成功", Toast.LENGTH_SHORT).show();
						break;
					case R.id.rbtn_LineSpace1:
						// The three spacing buttons store 10, 20 or 30; reInitView folds the value
						// into marginHeight.
						SharedHelper.setLinespace(Content.this, 10);
						reInitView();
						break;
					case R.id.rbtn_LineSpace2:
						SharedHelper.setLinespace(Content.this, 20);
						reInitView();
						break;
					case R.id.rbtn_LineSpace3:
						SharedHelper.setLinespace(Content.this, 30);
						reInitView();
						break;
					case R.id.rbtn_color1:
						// Each colour preset stores a background and text colour pair; only the
						// dark blue preset uses light grey text.
						SharedHelper.setBgColor(Content.this, Color.rgb(193, 205, 193));
						SharedHelper.setTextColor(Content.this, Color.BLACK);
						reInitView();
						break;
					case R.id.rbtn_color2:
						SharedHelper.setBgColor(Content.this, Color.rgb(205, 201, 201));
						SharedHelper.setTextColor(Content.this, Color.BLACK);
						reInitView();
						break;
					case R.id.rbtn_color3:
						SharedHelper.setBgColor(Content.this, Color.rgb(205, 192, 176));
						SharedHelper.setTextColor(Content.this, Color.BLACK);
						reInitView();
						break;
					case R.id.rbtn_color4:
						SharedHelper.setBgColor(Content.this, Color.rgb(54, 100, 139));
						SharedHelper.setTextColor(Content.this, Color.rgb(200, 200, 200));
						reInitView();
						break;
					case R.id.rbtn_color5:
						SharedHelper.setBgColor(Content.this, Color.rgb(255, 239, 213));
						SharedHelper.setTextColor(Content.this, Color.BLACK);
						reInitView();
						break;
					case R.id.rbtn_color6:
						SharedHelper.setBgColor(Content.this, Color.rgb(239, 216, 238));
						SharedHelper.setTextColor(Content.this, Color.BLACK);
						reInitView();
						break;
					default:
						break;
					}
				}
			}
		);
		
		// The launching intent must carry extras; ids are read as int extras, so any that are
		// absent become 0.
		aid = getIntent().getExtras().getInt("aid");
		cid = getIntent().getExtras().getInt("cid");
		cindex = getIntent().getExtras().getInt("cindex");
		articleName = getIntent().getExtras().getString("articleName");
		authorName = getIntent().getExtras().getString("authorName");
		articleIntro = getIntent().getExtras().getString("intro");
		chapterName = getIntent().getExtras().getString("chapterName");
		// Neighbour ids and the paid flag stay at these defaults until message 1 parses the reply.
		nextcid = 0;
		precid = 0;
		isvip = false;
		// initView must run before message 2, because the page bitmaps take their size from
		// ReadSettings.
		initView();
		// The fetch runs off the main thread. A reply that passes dataIsNormal goes on as message
		// 1 for parsing; otherwise an error text goes straight to message 2 and is shown as the
		// page content.
		new Thread(){
			public void run() {
				Message msg = new Message();
				Bundle b = new Bundle();
				String cookies = SharedHelper.getUserCookies(Content.this);
				String data = NetOperator.getContent(Content.this, aid, cid, 1, cookies);
				if(NetOperator.dataIsNormal(data)){
					b.putString("data", data);
					msg.setData(b);
					msg.what = 1;  
				}else{
					b.putString("content", "网络未正常连接或存在异常！");
					msg.setData(b);
					msg.what = 2;  
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Reads the system brightness setting; if the read throws, it reports 255, the top of the
	 * range.
	 */
	public int getScreenBrightness() {
		int value = 0;
		ContentResolver cr = getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			value = 255;
		}
		return value;
	}
	
	/**
	 * Maps a 0..255 value to the window's 0..1 brightness, e.g. 128 gives about 0.502; only this
	 * window changes, not the system setting.
	 */
	public void setBrightness(int brightness){
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = brightness/255.0f;
		getWindow().setAttributes(layoutParams); 
	}
	
	/**
	 * Encrypts the whole input with Crypto.encryptAES using the given key and iv, and writes the
	 * result to fileOut, replacing any existing content.
	 */
	public void encryptToFile(byte[] bytIn, String fileOut, String key, String iv)
			throws IOException {
		byte[] bytOut = com.cc222.util.Crypto.encryptAES(bytIn, key, iv);
		FileOutputStream fos = new FileOutputStream(fileOut);
		fos.write(bytOut, 0, bytOut.length);
		fos.close();
	}

	/**
	 * Reads the file into a buffer sized by available(), then returns the bytes decrypted with
	 * Crypto.decryptAES.
	 */
	public byte[] decrytFromFile(String filepath, String key, String iv)
			throws IOException {
		FileInputStream fis = new FileInputStream(filepath);
		int length = fis.available();
		byte[] bytIn = new byte[length];
		fis.read(bytIn, 0, fis.available());
		fis.close();

		byte[] bytOut = com.cc222.util.Crypto.decryptAES(bytIn, key, iv);
		return bytOut;
	}
	
	/**
	 * Layout is derived from screen size and stored preferences, with margins tied to the font
	 * size. Example: a 720x1280 screen, font 20 and spacing 10 give marginWidth 20, marginHeight
	 * 30, visibleWidth 680 and visibleHeight 1220.
	 */
	protected void initView(){
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		ReadSettings.screenWidth = dm.widthPixels;
		ReadSettings.screenHeight = dm.heightPixels;
		ReadSettings.fontSize = SharedHelper.getFontSize(this);
		ReadSettings.bgColor = SharedHelper.getBgColor(this);
		ReadSettings.textColor = SharedHelper.getTextColor(this);
		ReadSettings.lineMargin = SharedHelper.getLinespace(this);
		ReadSettings.marginWidth = ReadSettings.fontSize;
		ReadSettings.marginHeight = ReadSettings.fontSize + ReadSettings.lineMargin;
		ReadSettings.visibleWidth = ReadSettings.screenWidth - ReadSettings.marginWidth * 2;
		ReadSettings.visibleHeight = ReadSettings.screenHeight - ReadSettings.marginHeight * 2;
		
	}
	
	/**
	 * Same as initView but it reuses the screen size already stored, so initView must have run
	 * first; it then posts message 4 to rebuild the pager with the new values.
	 */
	protected void reInitView(){
		ReadSettings.fontSize = SharedHelper.getFontSize(this);
		ReadSettings.bgColor = SharedHelper.getBgColor(this);
		ReadSettings.textColor = SharedHelper.getTextColor(this);
		ReadSettings.lineMargin = SharedHelper.getLinespace(this);
		ReadSettings.marginWidth = ReadSettings.fontSize;
		ReadSettings.marginHeight = ReadSettings.fontSize + ReadSettings.lineMargin;
		ReadSettings.visibleWidth = ReadSettings.screenWidth - ReadSettings.marginWidth * 2;
		ReadSettings.visibleHeight = ReadSettings.screenHeight - ReadSettings.marginHeight * 2;
		myHandler.sendEmptyMessage(4);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
		// The menu key toggles the menu anchored to the pager and returns false; every other key
		// goes to the default handling.
		case KeyEvent.KEYCODE_MENU:
			if(readMenu.isShowing()){
				readMenu.dismiss();
			}else{
				readMenu.showAtLocation(mPager, Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);	
			break;
		}
		return ret;
	}
	
	/**
	 * Shows msg as the title of a dialog with a single dismiss button.
	 */
	protected void showMssage(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Shown when the account has coins but has not paid for the chapter. Confirm calls payChapter
	 * on a worker thread and posts the reply as message 5. Cancel posts message 2 with a notice
	 * that is then shown as the page text.
	 */
	private void confirmPay(final int userRainCoins, final String payType, final int payRainCoins){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String warmMsg = "本章节为VIP，需要支付雨币继续阅读\r\n\r\n";
		warmMsg += ("您的账号还有 "+String.valueOf(userRainCoins)+" 个雨币\r\n\r\n");
		warmMsg += ("文章收费方式: "+payType+"\r\n\r\n");
		// The last line of the message depends on whether payType equals the per-chapter string.
		if(payType.equals("按章节收费"))
			warmMsg += ("本章节您需要支付 "+String.valueOf(payRainCoins)+" 个雨币\r\n");
		else
			warmMsg += ("此次阅读您需要支付 "+String.valueOf(payRainCoins)+" 个雨币\r\n");
		builder.setTitle("支付提示");
		builder.setMessage(warmMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						// Looper.prepare gives the worker a looper; quit is called before loop, so
						// loop returns at once and the thread ends after posting its message.
						Looper.prepare();
						Message msg = new Message();
						Bundle b = new Bundle();
						String cookies = SharedHelper.getUserCookies(Content.this);
				        String data = NetOperator.payChapter(Content.this, cid, 0, cookies);
						b.putString("data", data);
						msg.setData(b);
						msg.what = 5;  
						myHandler.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						Looper.prepare();
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("content", "您已经取消了继续阅读");
						msg.setData(b);
						msg.what = 2;  
						myHandler.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Shown when the balance is too low. The positive button stores the go-to-read flag, opens
	 * PayCenter and finishes this reader. Cancel posts the same notice as confirmPay's cancel.
	 */
	private void goToPay(final int userRainCoins, final String payType, final int payRainCoins){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String warmMsg = "本章节为VIP，需要支付雨币继续阅读\r\n\r\n";
		warmMsg += ("您的账号还剩下 "+String.valueOf(userRainCoins)+" 个雨币\r\n\r\n");
		warmMsg += ("文章收费方式: "+payType+"\r\n\r\n");
		if(payType.equals("按章节收费"))
			warmMsg += ("本章节您需要支付 "+String.valueOf(payRainCoins)+" 个雨币, 请充值!\r\n");
		else
			warmMsg += ("此次阅读您需要支付 "+String.valueOf(payRainCoins)+" 个雨币, 请充值!\r\n");
		builder.setTitle("支付提示");
		builder.setMessage(warmMsg);
		builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SharedHelper.setGoToRead(Content.this, true);
				Intent intent = new Intent(Content.this, PayCenter.class);
				Content.this.startActivity(intent);
				Content.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						Looper.prepare();
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("content", "您已经取消了继续阅读");
						msg.setData(b);
						msg.what = 2;  
						myHandler.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * Static and holding only a weak reference, so messages still queued do not keep a finished
	 * activity in memory.
	 */
	static class ContentHandler extends Handler{
		WeakReference<Content> cActivity;  
		
		ContentHandler(Content activity){
			cActivity = new WeakReference<Content>(activity);  
		}
		
        public void handleMessage(Message msg) {
			final Content theActivity = cActivity.get();
			Bundle bundle = msg.getData();
			switch (msg.what){
			// Message 1 parses the chapter reply, stores its ids, name and sign, and records the
			// recent-read line before checking access. For example, article "A", index 3 and
			// chapter "B" give "A 第3章 B". A sign value matching none of the branches only records
			// analytics.
			case 1:
				String pageData = bundle.getString("data");
				try {
					JSONObject jsonObject = new JSONObject(pageData);
					theActivity.isvip = jsonObject.getBoolean("isVip");
					theActivity.nextcid = jsonObject.getInt("ChapterNextId");
					theActivity.precid = jsonObject.getInt("ChapterPrevId");
					theActivity.isvip = jsonObject.getBoolean("isVip");
					theActivity.chapterName = jsonObject.getString("ChapterName");
					theActivity.cindex = jsonObject.getInt("ChapterIndex");
					theActivity.sign = jsonObject.getString("sign");
					String recentRead = theActivity.articleName + " 第" + theActivity.cindex + "章 " + theActivity.chapterName;
					SharedHelper.setRecentRead(theActivity, recentRead);
					String content = jsonObject.getString("ChapterContent");
					// Free or already paid chapters go on to message 2 for display, which builds
					// the pages.
					if(theActivity.sign.equals("free") || theActivity.sign.equals("is paid")){
						Message replyMsg = new Message();
						Bundle replyBundle = new Bundle();
						replyBundle.putString("content", content);
						replyMsg.setData(replyBundle);
						replyMsg.what = 2;  
						sendMessage(replyMsg);
					}else if(theActivity.sign.equals("no login")){
						// The go-to-read flag is stored before login opens, as goToPay does before
						// opening PayCenter.
						SharedHelper.setGoToRead(theActivity, true);
						Intent intent = new Intent(theActivity, Login.class);
						theActivity.startActivity(intent);
						theActivity.finish();
					}else if(theActivity.sign.equals("no paid")){
						int userRainCoins = jsonObject.getInt("UserRainCoins");
						String payType =  jsonObject.getString("PayType");
						int payRainCoins = jsonObject.getInt("PayRainCoins");
						theActivity.confirmPay(userRainCoins, payType, payRainCoins);
					}else if(theActivity.sign.equals("no raincoins")){
						int userRainCoins = jsonObject.getInt("UserRainCoins");
						String payType =  jsonObject.getString("PayType");
						int payRainCoins = jsonObject.getInt("PayRainCoins");
						theActivity.goToPay(userRainCoins, payType, payRainCoins);
					}else if(theActivity.sign.equals("none")){
						theActivity.finish();
					}else if(theActivity.sign.equals("not allowed")){
						theActivity.finish();
					}
					
					// Analytics event keyed by article name; a JSONException thrown earlier skips
					// it.
					StatService.onEvent(theActivity, "openedcontent", theActivity.articleName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after both success and a parse failure, so the first loading dialog is
				// closed either way.
				sendEmptyMessage(11);
				break;

			// Message 2 installs a new PageView as the whole screen and allocates two ARGB_8888
			// bitmaps, about 3.7 MB each at 720x1280. It builds a PageFactory over the text and
			// draws the first page. Both pager slots get the current bitmap because no turn is in
			// progress.
			case 2:
				theActivity.contentData = bundle.getString("content");
				theActivity.mPager = new PageView(theActivity);
				theActivity.setContentView(theActivity.mPager);
				
				theActivity.mCurPageBitmap = Bitmap.createBitmap(ReadSettings.screenWidth, ReadSettings.screenHeight,
						Bitmap.Config.ARGB_8888);
				theActivity.mNextPageBitmap = Bitmap.createBitmap(ReadSettings.screenWidth, ReadSettings.screenHeight,
						Bitmap.Config.ARGB_8888);

				theActivity.mCurPageCanvas = new Canvas(theActivity.mCurPageBitmap);
				theActivity.mNextPageCanvas = new Canvas(theActivity.mNextPageBitmap);
				
				theActivity.pageFactory = new PageFactory(theActivity, theActivity.contentData, theActivity.aid, 
						theActivity.articleName, theActivity.cid, theActivity.cindex, theActivity.chapterName, 
							theActivity.authorName, theActivity.articleIntro);

				theActivity.pageFactory.setBgBitmap(null);
				theActivity.pageFactory.draw(theActivity.mCurPageCanvas);
				
				theActivity.mPager.setBitmaps(theActivity.mCurPageBitmap, theActivity.mCurPageBitmap);
				
				// Only ACTION_DOWN chooses the direction and prepares pages. Every event then
				// reaches doTouchEvent, except menu taps, chapter boundaries and IOExceptions,
				// which return false early.
				theActivity.mPager.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View v, MotionEvent e) {
						boolean ret = false;
						int leftx, rightx;
						if (v == theActivity.mPager) {
							if (e.getAction() == MotionEvent.ACTION_DOWN) {
								// Integer thirds of the screen, e.g. width 720 gives 240 and 480,
								// and height 1280 gives 426 and 852.
								leftx = ReadSettings.screenWidth / 3;
								rightx = ReadSettings.screenWidth / 3 * 2;
								int topy = ReadSettings.screenHeight / 3;
								int bottomy = ReadSettings.screenHeight / 3 * 2;
								// a tap in the middle third toggles the menu
								if (e.getX() > leftx && e.getX() < rightx && e.getY() > topy && e.getY() < bottomy) {
									if(theActivity.readMenu.isShowing()){
										theActivity.readMenu.dismiss();
										return ret;
									}
									theActivity.readMenu.showAtLocation(theActivity.mPager, Gravity.BOTTOM, 0, 0);
									return ret;
								}
								// Any running turn animation is stopped before the new corner is
								// computed from the touch point; DragToRight then decides between
								// the previous and the next page.
								theActivity.mPager.abortAnimation();
								theActivity.mPager.calcCornerXY(e.getX(), e.getY());

								if (theActivity.mPager.DragToRight()) {
									try {
										theActivity.pageFactory.prePage();
										if (theActivity.pageFactory.isfirstPage()){
											// If PageFactory reports the first page after stepping
											// back and no previous chapter exists, nothing turns;
											// the toast appears only when cindex is non-zero.
											if(theActivity.precid == 0){
												if(theActivity.cindex != 0){
													Toast.makeText(theActivity, "已经翻到第一章了", Toast.LENGTH_SHORT).show();
												}
												return ret;
											}
											// The previous chapter opens as a new Content with
											// precid as cid; no cindex extra is sent, so it reads
											// as 0 until that activity's reply arrives.
											Intent intent = new Intent(theActivity, Content.class);
											intent.putExtra("articleName", theActivity.articleName);
											intent.putExtra("chapterName", theActivity.chapterName);
											intent.putExtra("aid", theActivity.aid);
											intent.putExtra("cid", theActivity.precid);
											intent.putExtra("isvip", theActivity.isvip);
											intent.putExtra("authorName", theActivity.authorName);
											intent.putExtra("intro", theActivity.articleIntro);
											theActivity.startActivity(intent);
											theActivity.finish();
											
											return ret;
										}
										// The turned-to page goes into the next bitmap, the pair
										// is handed to the pager, and then the current bitmap is
										// redrawn from the factory's new position.
										theActivity.pageFactory.draw(theActivity.mNextPageCanvas);
									} catch (IOException e1) {
										e1.printStackTrace();
										return ret;
									}
								} else {
									try {
										theActivity.pageFactory.nextPage();
										if (theActivity.pageFactory.islastPage()){
											// Same boundary rule as above for the last page, using
											// nextcid and opening the next chapter.
											if(theActivity.nextcid == 0){
												if(theActivity.cindex != 0){
													Toast.makeText(theActivity, "已经翻到最后一章了", Toast.LENGTH_SHORT).show();
												}
												return ret;
											}
											Intent intent = new Intent(theActivity, Content.class);
											intent.putExtra("articleName", theActivity.articleName);
											intent.putExtra("chapterName", theActivity.chapterName);
											intent.putExtra("aid", theActivity.aid);
											intent.putExtra("cid", theActivity.nextcid);
											intent.putExtra("isvip", theActivity.isvip);
											intent.putExtra("authorName", theActivity.authorName);
											intent.putExtra("intro", theActivity.articleIntro);
											theActivity.startActivity(intent);
											theActivity.finish();
											
											return ret;
										}
										theActivity.pageFactory.draw(theActivity.mNextPageCanvas);
									} catch (IOException e1) {
										e1.printStackTrace();
										return ret;
									}
								}
								theActivity.mPager.setBitmaps(theActivity.mCurPageBitmap, theActivity.mNextPageBitmap);
								theActivity.pageFactory.draw(theActivity.mCurPageCanvas);
							}
							// The pager's own touch handling drives the drag and the animation,
							// and its result is returned.
							ret = theActivity.mPager.doTouchEvent(e);
							return ret;
						}
						return ret;
					}
					
				});
				sendEmptyMessage(11);
				break;
			case 3:
				String hotData = bundle.getString("data");
				theActivity.readMenu.setHotData(hotData);
				sendEmptyMessage(11);
				break;
			// Message 4 repeats the build from message 2 with the stored contentData and the
			// updated ReadSettings; it sends no message 11, as no loading dialog is pending.
			case 4:
				theActivity.mPager = new PageView(theActivity);
				theActivity.setContentView(theActivity.mPager);
				theActivity.mCurPageBitmap = Bitmap.createBitmap(ReadSettings.screenWidth, ReadSettings.screenHeight,
						Bitmap.Config.ARGB_8888);
				theActivity.mNextPageBitmap = Bitmap.createBitmap(ReadSettings.screenWidth, ReadSettings.screenHeight,
						Bitmap.Config.ARGB_8888);
				theActivity.mCurPageCanvas = new Canvas(theActivity.mCurPageBitmap);
				theActivity.mNextPageCanvas = new Canvas(theActivity.mNextPageBitmap);
				
				theActivity.pageFactory = new PageFactory(theActivity, theActivity.contentData, theActivity.aid, 
						theActivity.articleName, theActivity.cid, theActivity.cindex, theActivity.chapterName, 
							theActivity.authorName, theActivity.articleIntro);
				theActivity.pageFactory.setBgBitmap(null);
				theActivity.pageFactory.draw(theActivity.mCurPageCanvas);
				theActivity.mPager.setBitmaps(theActivity.mCurPageBitmap, theActivity.mCurPageBitmap);
				// Same paging rules as the listener in message 2; a change to one has to be copied
				// to the other.
				theActivity.mPager.setOnTouchListener(new View.OnTouchListener(){
						public boolean onTouch(View v, MotionEvent e) {
							boolean ret = false;
							int leftx, rightx;
							if (v == theActivity.mPager) {
								if (e.getAction() == MotionEvent.ACTION_DOWN) {
									leftx = ReadSettings.screenWidth / 3;
									rightx = ReadSettings.screenWidth / 3 * 2;
									int topy = ReadSettings.screenHeight / 3;
									int bottomy = ReadSettings.screenHeight / 3 * 2;
									// a tap in the middle third toggles the menu
									if (e.getX() > leftx && e.getX() < rightx && e.getY() > topy && e.getY() < bottomy) {
										if(theActivity.readMenu.isShowing()){
											theActivity.readMenu.dismiss();
											return ret;
										}
										theActivity.readMenu.showAtLocation(theActivity.mPager, Gravity.BOTTOM, 0, 0);
										return ret;
									}
									theActivity.mPager.abortAnimation();
									theActivity.mPager.calcCornerXY(e.getX(), e.getY());

									if (theActivity.mPager.DragToRight()) {
										try {
											theActivity.pageFactory.prePage();
											if (theActivity.pageFactory.isfirstPage()){
												if(theActivity.precid == 0){
													if(theActivity.cindex != 0){
														Toast.makeText(theActivity, "已经翻到第一章了", Toast.LENGTH_SHORT).show();
													}
													return ret;
												}
												Intent intent = new Intent(theActivity, Content.class);
												intent.putExtra("articleName", theActivity.articleName);
												intent.putExtra("chapterName", theActivity.chapterName);
												intent.putExtra("aid", theActivity.aid);
												intent.putExtra("cid", theActivity.precid);
												intent.putExtra("isvip", theActivity.isvip);
												intent.putExtra("authorName", theActivity.authorName);
												intent.putExtra("intro", theActivity.articleIntro);
												theActivity.startActivity(intent);
												theActivity.finish();
												
												return ret;
											}
											theActivity.pageFactory.draw(theActivity.mNextPageCanvas);
										} catch (IOException e1) {
											e1.printStackTrace();
											return ret;
										}
									} else {
										try {
											theActivity.pageFactory.nextPage();
											if (theActivity.pageFactory.islastPage()){
												if(theActivity.nextcid == 0){
													if(theActivity.cindex != 0){
														Toast.makeText(theActivity, "已经翻到最后一章了", Toast.LENGTH_SHORT).show();
													}
													return ret;
												}
												Intent intent = new Intent(theActivity, Content.class);
												intent.putExtra("articleName", theActivity.articleName);
												intent.putExtra("chapterName", theActivity.chapterName);
												intent.putExtra("aid", theActivity.aid);
												intent.putExtra("cid", theActivity.nextcid);
												intent.putExtra("isvip", theActivity.isvip);
												intent.putExtra("authorName", theActivity.authorName);
												intent.putExtra("intro", theActivity.articleIntro);
												theActivity.startActivity(intent);
												theActivity.finish();
												
												return ret;
											}
											theActivity.pageFactory.draw(theActivity.mNextPageCanvas);
										} catch (IOException e1) {
											e1.printStackTrace();
											return ret;
										}
									}
									theActivity.mPager.setBitmaps(theActivity.mCurPageBitmap, theActivity.mNextPageBitmap);
									theActivity.pageFactory.draw(theActivity.mCurPageCanvas);
								}
								ret = theActivity.mPager.doTouchEvent(e);
								return ret;
							}
							return ret;
						}
				});
				break;
			// Message 5 handles the payment reply: unless sign is "is paid", the content is
			// replaced with a failure notice, and either result is displayed through message 2.
			case 5:
				String pageData2 = bundle.getString("data");
				try {
					JSONObject jsonObject = new JSONObject(pageData2);
					theActivity.sign = jsonObject.getString("sign");
					String content = jsonObject.getString("ChapterContent");
					if(!theActivity.sign.equals("is paid"))
						content = "支付失败！";
					Message replyMsg = new Message();
					Bundle replyBundle = new Bundle();
					replyBundle.putString("content", content);
					replyMsg.setData(replyBundle);
					replyMsg.what = 2;  
					sendMessage(replyMsg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendEmptyMessage(11);
				break;
			// Message 11 closes whichever loading dialog is current.
			case 11:
				if (theActivity.mDialog != null)
					theActivity.mDialog.dismiss();
				break;
			// Message 12 toggles: a showing dialog is dismissed, otherwise a fresh one replaces it
			// and is shown; nothing happens when mDialog is null.
			case 12:
				if (theActivity.mDialog != null){
					if (theActivity.mDialog.isShowing())
						theActivity.mDialog.dismiss();
					else{
						theActivity.mDialog = new LoadingDialog( theActivity, R.style.LoadingDialog );
						theActivity.mDialog.show();
					}
				}
					break;
			}
        }
    }
	
	@Override
	protected void onDestroy() {
		// The dialog and the menu popup are dismissed before the activity is torn down, so neither
		// window outlives it.
		if (mDialog != null)
			mDialog.dismiss();
		if(readMenu != null)
			readMenu.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is the app name plus the class name with the package prefix
		// removed, e.g. "<app name> Content"; onPause ends the same page name.
		StatService.onPageStart(this, getString(R.string.app_name) + " "
				+ getClass().getName().replace("com.cc222.book.reader.", ""));
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, getString(R.string.app_name) + " "
				+ getClass().getName().replace("com.cc222.book.reader.", ""));
	}
}
