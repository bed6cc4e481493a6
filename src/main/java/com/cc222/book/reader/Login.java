/*
 * Login screen. After checking that both fields are non-empty, it queues message 2 to show a
 * loading dialog. A worker thread then posts the NetOperator.loginAction response as message 1, in
 * a Bundle under the key "data". handleMessage parses the JSON: on success it saves the user
 * cookies and opens the last-read novel or tab 3 of MainActivity, and on failure it shows an error
 * dialog. In both cases it queues message 3 to hide the loader. The Back, Home and register
 * controls each finish this screen after starting their target.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.model.BookMark;
import com.cc222.provider.SharedHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message codes used with mHandler: 1 carries the server response, 2 toggles the loading dialog
 * and 3 hides it.
 */
public class Login extends Activity implements Handler.Callback{
	private EditText username;
	private EditText password;
	private Button login;
	private LoadingDialog mDialog;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memberlogin);

		((TextView)findViewById(R.id.tv_top_title)).setText("用户登录");
		
		mHandler = new Handler(this);
		
		username = (EditText)findViewById(R.id.et_username);
		password = (EditText)findViewById(R.id.et_password);
		login = (Button)findViewById(R.id.btn_login);
		login.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				boolean flag = validate();

				if (flag) 
				{
					// Message 2 is queued before the thread starts, so the loader is normally up
					// before the response message arrives.
					mHandler.sendEmptyMessage(2);
					new Thread() {
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							String data = NetOperator.loginAction(username.getText().toString(), password.getText().toString());
							b.putString("data", data);
							msg.setData(b);
							// what=1 routes the response to the parsing branch of handleMessage.
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
		});

		((TextView)findViewById(R.id.tv_toregister)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, Register.class);
				startActivity(intent);

				Login.this.finish();
			}
		});
		
		((Button)findViewById(R.id.btn_Back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, MainActivity.class);
				// Back returns to MainActivity tab 3, and Home to tab 1.
				intent.putExtra("item", 3);
				startActivity(intent);

				Login.this.finish();
			}
		});
		
		((Button)findViewById(R.id.btn_Home)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, MainActivity.class);
				intent.putExtra("item", 1);
				startActivity(intent);

				Login.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(Login.this, MainActivity.class);
			intent.putExtra("item", 3);
			startActivity(intent);

			Login.this.finish();
			
			// Returning false after finishing stops further handling of the key beyond the
			// navigation done here.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private boolean validate() {
		boolean res = false;

		// Only an exactly empty string is rejected, so text made of spaces passes and is sent to
		// the server.
		if (username.getText().toString().equals("")) {
			showDialog("用户名称是必填项");
		} else if (password.getText().toString().equals("")) {
			showDialog("密码是必填项");
		} else {
			res = true;
		}

		return res;
	}

	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void loginSucceed(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The saved go-to-read flag picks the destination after a successful
						// login.
						boolean isGoToRead = SharedHelper.isGotoRead(Login.this);
						
						if(isGoToRead) {
							//登录成功后跳到最后阅读的小说
							BookMark lastRead = SharedHelper.getLastRead(Login.this);
							Intent intent = new Intent(Login.this, NovelActivity.class);
							// The aid is put as a long, so the receiving activity must read it as
							// a long extra.
							intent.putExtra("aid", (long)lastRead.getAid());
							startActivity(intent);
							
							Login.this.finish();
						}
						else {
							//否则返回主界面
							Intent intent = new Intent();
							intent.setClass(Login.this, MainActivity.class);
							intent.putExtra("item", 3);
							startActivity(intent);
							
							Login.this.finish();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = msg.getData();
		switch(msg.what) {
		//加载后台请求数据
		case 1:
			String result = b.getString("data");
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "islogin" key throws JSONException, which falls through to the catch
				// block and is treated as a failed login.
				boolean isLogin = jsonObject.getBoolean("islogin");

				if (isLogin) {
					// Saves the number, username and password from the response, along with the
					// login flag.
					SharedHelper.setUserCookies(this, jsonObject.getString("number"), jsonObject
							.getString("username"), jsonObject.getString("password"), isLogin);
					// Message 3 is only queued, so the loader hides after this message returns,
					// just as the result dialog appears.
					mHandler.sendEmptyMessage(3);

					loginSucceed("登录成功!");
				} else {
					// On failure only the islogin flag in userinfo is written, and it is set to
					// false.
					SharedHelper.setData(this, "userinfo", "islogin", isLogin);
					mHandler.sendEmptyMessage(3);
					showDialog("登录失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
				showDialog("登录失败!");
			}
			break;
		//开启登录中... 提示框
		case 2:
			// The first message 2 creates and shows the dialog. Later ones dismiss it if it is
			// showing and show it again otherwise. setMsg follows show because the text view
			// exists only after the dialog's onCreate.
			if (mDialog == null) {
				mDialog = new LoadingDialog(this, R.style.LoadingDialog);
				mDialog.show();
				mDialog.setMsg("正在登陆...");
			}
			else if(mDialog.isShowing()) {
				mDialog.dismiss();
			}
			else {
				mDialog.show();
				mDialog.setMsg("正在登陆...");
			}
			break;
		//隐藏提示框
		case 3:
			if(mDialog != null) {
				mDialog.dismiss();
			}
			break;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog window from outliving the activity.
		if(mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	    StatService.onPageStart(this, this.getString(R.string.app_name)+" "+getClass().getName().replace("com.cc222.book.reader.", ""));  
	}
	    
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPageEnd(this, this.getString(R.string.app_name)+" "+getClass().getName().replace("com.cc222.book.reader.", ""));  
	}
}
