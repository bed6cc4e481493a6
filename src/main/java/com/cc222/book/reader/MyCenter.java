/*
 * Shows the signed-in user's account page and fills in the name, level and coin balance from the
 * server. onCreate first checks the stored login state; without a login it opens Login and
 * finishes. With a login, a worker thread fetches user info using the stored cookies and posts it
 * as what=1 to MyCenterHandler, which parses the JSON on the main thread and writes the three text
 * views. Every row, button and bottom-bar tap starts another activity and finishes this one,
 * except the customer-service row, which opens a dialog.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.model.BookMark;
import com.cc222.provider.SharedHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenter extends Activity{

	private TextView tvUserName;
	private TextView tvUserLevel;
	private TextView tvRainCoins;
	private TextView tvRecentRead;
	private TextView tvExit;
	private MyCenterHandler myHandler;
	private RadioGroup rg_bottom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycenter);
		
		TextView title = (TextView)findViewById(R.id.tv_top_title);
		title.setText("个人中心");
		tvUserName = (TextView)findViewById(R.id.tv_username);
		
		tvRecentRead = (TextView)findViewById(R.id.tv_recentread);
		// The recent-read label text is whatever SharedHelper.getRecentRead returns for this
		// context.
		tvRecentRead.setText(SharedHelper.getRecentRead(this));
		tvRecentRead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the reader for the last bookmark; the aid is cast to long so the extra is
				// stored as a long value.
				BookMark mybookmark = SharedHelper.getLastRead(MyCenter.this);
				Intent intent = new Intent(MyCenter.this, NovelActivity.class);
				intent.putExtra("aid", (long) mybookmark.getAid());//传递参数
				startActivity(intent);
				finish();
			}
		});
		
		tvUserLevel = (TextView)findViewById(R.id.tv_userlevel);
		
		tvRainCoins = (TextView)findViewById(R.id.tv_raincoins);
		
		// The handler must exist before the fetch thread starts below, because that thread posts
		// its result through myHandler.
		myHandler = new MyCenterHandler(this);
		
		//充值
		RelativeLayout rlChongzhi = (RelativeLayout)findViewById(R.id.rl_chongzhi);
		rlChongzhi.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyCenter.this, PayCenter.class);
				startActivity(intent);
				finish();
			}
		});
		//消费
		RelativeLayout rlYbxf = (RelativeLayout)findViewById(R.id.rl_ybxf);
		rlYbxf.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyCenter.this, PayRecords.class);
				// The spending and earned rows open the same PayRecords screen; only this extra
				// differs, 100 here and 101 for the earned row.
				intent.putExtra("item_number", 100);
				startActivity(intent);
				finish();
			}
		});
		//获得
		RelativeLayout rlYbcz = (RelativeLayout)findViewById(R.id.rl_ybcz);
		rlYbcz.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyCenter.this, PayRecords.class);
				intent.putExtra("item_number", 101);
				startActivity(intent);
				finish();
			}
		});
		//更改密码
		RelativeLayout rlChangePassword = (RelativeLayout)findViewById(R.id.rl_changepassword);
		rlChangePassword.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MyCenter.this, ChangePassword.class);
				startActivity(intent);
				finish();
			}
		});
		//联系客服
		RelativeLayout rlKefu = (RelativeLayout)findViewById(R.id.rl_callkefu);
		rlKefu.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showKefu();
			}
		});
		//退出登录
		tvExit = (TextView)findViewById(R.id.tv_exit);
		tvExit.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The red text only shows for a moment, because this activity finishes right
				// after.
				tvExit.setTextColor(Color.RED);				
				// Stored cookies are cleared before MainActivity opens, so the logout takes effect
				// before the user leaves this page.
				SharedHelper.clearUserCookies(MyCenter.this);
				Intent intent = new Intent(MyCenter.this, MainActivity.class);
				// "item" picks MainActivity's page: back, logout and the back key send 3, home
				// sends 1, and the bottom bar maps its four buttons to 0 through 3.
				intent.putExtra("item", 3);
				startActivity(intent);
				finish();
			}
		});
		//返回按钮
		Button btnBack = (Button)findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCenter.this, MainActivity.class);
				intent.putExtra("item", 3);
				startActivity(intent);
				finish();
			}
		});
		Button btnHome = (Button)findViewById(R.id.btn_Home);
		btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyCenter.this, MainActivity.class);
				i.putExtra("item", 1);
				startActivity(i);
				MyCenter.this.finish();
			}
		});
		
		
		//底部菜单按钮组		
		rg_bottom = (RadioGroup) findViewById(R.id.rg_page_bottom);
		// Child index 3 is the fourth bottom button, coloured blue to mark this page as the
		// current one.
		RadioButton rb_bottom = (RadioButton) findViewById(rg_bottom.getChildAt(3).getId());
		rb_bottom.setTextColor(this.getResources().getColor(R.color.cc222_blue));
		rg_bottom.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rbtn_recent_read){
					Intent i = new Intent(MyCenter.this, MainActivity.class);
					i.putExtra("item", 0);
					startActivity(i);
					MyCenter.this.finish();
				}else if(checkedId == R.id.rbtn_bookstore){
					Intent i = new Intent(MyCenter.this, MainActivity.class);
					i.putExtra("item", 1);
					startActivity(i);
					MyCenter.this.finish();
				}else if(checkedId == R.id.rbtn_myfavorite){
					Intent i = new Intent(MyCenter.this, MainActivity.class);
					i.putExtra("item", 2);
					startActivity(i);
					MyCenter.this.finish();
				}else if(checkedId == R.id.rbtn_ucenter){
					Intent i = new Intent(MyCenter.this, MainActivity.class);
					i.putExtra("item", 3);
					startActivity(i);
					MyCenter.this.finish();
				}
				
				// Recolours every bottom button, the checked one blue and the rest black; this
				// still runs after finish(), since finish() does not stop the current call.
				for(int i=0; i < rg_bottom.getChildCount(); i++){
					if(rg_bottom.getChildAt(i).getId() == checkedId){
						((RadioButton)findViewById(checkedId)).setTextColor(MyCenter.this.getResources().getColor(R.color.cc222_blue));
					}else{
						((RadioButton)findViewById(rg_bottom.getChildAt(i).getId())).setTextColor(MyCenter.this.getResources().getColor(R.color.cc222_black));
					}
				}				
			}
		});
		
				
		boolean islogin = SharedHelper.isLogin(this);
		if(islogin == true){
			//请求服务器最新用户信息
			Thread t = new Thread(){				
				public void run(){
					Message msg = new Message();
					Bundle b = new Bundle();
					String cookies = SharedHelper.getUserCookies(MyCenter.this);
					// The network call runs on this worker thread, not the main thread; its result
					// is handed over as the "data" string.
					String data = NetOperator.getUserInfo(cookies);
					b.putString("data", data);
					msg.setData(b);
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
				
			};
			t.start();
		}else{
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes to MainActivity page 3. Because super is skipped, the default back
		// handling in this method does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(MyCenter.this, MainActivity.class);
			intent.putExtra("item", 3);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showKefu(){		
		// The contact_us layout is shown in a dialog styled with mydialog; no buttons are wired
		// here.
		Dialog diag = new Dialog(this, R.style.mydialog);//创建Dialog并设置样式主题
		View layout = getLayoutInflater().inflate(R.layout.contact_us, null);//加载布局
		
		diag.setContentView(layout);//把布局添加到Dialog中
		diag.show();//显示Dialog
	}
	
	public void onResume() {
		super.onResume();
        // The page name is the app name plus the class name with the package prefix stripped, for
        // example the app name followed by " MyCenter".
        StatService.onPageStart(this, this.getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
    public void onPause() {
        super.onPause();
        // The same name string is built here so that the page end matches the page start.
        StatService.onPageEnd(this, this.getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
	
	//用户信息的handler
	static class MyCenterHandler extends Handler {
			 
		/**
		 * Held weakly so a queued message does not keep a finished activity alive; handleMessage
		 * returns early once it is gone.
		 */
		WeakReference<MyCenter> mActivity;
		 
		MyCenterHandler(MyCenter activity) {
			mActivity = new WeakReference<MyCenter>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MyCenter theActivity = mActivity.get();
			if (theActivity == null) return;
			Bundle b = msg.getData();
			switch(msg.what){
			case 1:				
				String pageData = b.getString("data");
				try {
					// Expects an object with islogin, userName, userLevel and userRainCoins. When
					// islogin is false the views stay unchanged; a missing key or bad JSON throws
					// JSONException, which is printed, and the views are left as they were.
					JSONObject jsonObject = new JSONObject(pageData);
					boolean isLogin = jsonObject.getBoolean("islogin");
					if(isLogin){
						theActivity.tvUserName.setText(jsonObject.getString("userName"));
						theActivity.tvUserLevel.setText(jsonObject.getString("userLevel"));
						// The int is converted to text because setText(int) would treat it as a
						// resource id.
						theActivity.tvRainCoins.setText(String.valueOf(jsonObject.getInt("userRainCoins")));
					}				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
