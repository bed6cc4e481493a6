/*
 * Lets a signed-in user change their password. validate checks that both fields are filled. A
 * background thread then sends the old and new passwords, with the saved login cookies, through
 * NetOperator.changePassword and posts the reply to mHandler as message 1. handleMessage parses
 * the JSON reply and shows either a re-login dialog or the server's message; it turns bad replies
 * into message 2, a network-error toast. The back key, the top back button and the home button all
 * leave the screen, and onResume and onPause report page start and end to Baidu mobile statistics.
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
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc222.provider.SharedHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity implements Handler.Callback {

	private Button confirm;
	private EditText password0, password1;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);

		((TextView) findViewById(R.id.tv_top_title)).setText("修改密码");
		
		// Created here on the UI thread, so handleMessage runs there and may show dialogs. It must
		// exist before the confirm button can post to it.
		mHandler = new Handler(this);

		((Button) findViewById(R.id.btn_Back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChangePassword.this,
								MyCenter.class);
						startActivity(intent);
						ChangePassword.this.finish();
					}
				});

		((Button) findViewById(R.id.btn_Home))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChangePassword.this,
								MainActivity.class);
						// Opens MainActivity with an item extra of 1, then closes this screen.
						intent.putExtra("item", 1);
						startActivity(intent);
						ChangePassword.this.finish();
					}
				});

		password0 = (EditText) this.findViewById(R.id.et_password0);
		password1 = (EditText) this.findViewById(R.id.et_password1);
		confirm = (Button) this.findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!validate()) {
					return;
				}
				// The network call runs off the UI thread, and its reply travels back only through
				// the message bundle under the key data.
				new Thread() {
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						String cookies = SharedHelper.getUserCookies(ChangePassword.this);
						//修改密码时要带上登录的Cookie
						String data = NetOperator.changePassword(
								password0.getText().toString(), password1
										.getText().toString(), cookies);
						b.putString("data", data);
						msg.setData(b);
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		});
	}

	// 验证字段的出入
	private boolean validate() {
		// Only emptiness is checked: a single space passes, and the new password is not compared
		// with the old one.
		if (password0.getText().toString().equals("")) {
			showMsg("旧密码是必填项");
			return false;
		} else if (password1.getText().toString().equals("")) {
			showMsg("新密码是必填项");
			return false;
		} else {
			return true;
		}
	}

	private void showMsg(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果是返回键,返回到个人中心
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MyCenter.class);
			startActivity(intent);
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = msg.getData();
		JSONObject jsonObject;
		switch (msg.what) {
		case 1:
			String resultData = b.getString("data");
			// A reply that contains an HTML page, or is under 10 characters such as an empty
			// string or {}, is treated as a network failure and never parsed.
			if (resultData.contains("<html>") || resultData.length() < 10) {
				mHandler.sendEmptyMessage(2);
				return false;
			}
			// The reply must hold a boolean "ischanged". When it is false, "result" carries the
			// text to show. Malformed JSON is logged and shown as message 2's toast.
			try {
				jsonObject = new JSONObject(resultData);
				boolean ischanged = jsonObject.getBoolean("ischanged");
				if (ischanged) {
					showReLogin("密码修改成功,请重新登录!");
				} else {
					showMsg(jsonObject.getString("result"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
			break;
		case 2:
			Toast.makeText(getApplicationContext(), "网络出现错误",
					Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler pass the message on to its own handleMessage, which
		// does nothing for a plain Handler.
		return false;
	}

	private void showReLogin(String titleMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cookies are cleared before Login opens, so the old session is not reused after
				// the password change.
				SharedHelper.clearUserCookies(ChangePassword.this);
				//1.clear saved data;2.goto login screen
				Intent intent = new Intent(ChangePassword.this, Login.class);
				startActivity(intent);
				finish();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // The page name is the app name plus the class name without its package prefix. onPause
	    // must send the same string to close the page.
	    StatService.onPageStart(this, this.getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.", ""));
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPageEnd(this, this.getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.", ""));
	}
}
