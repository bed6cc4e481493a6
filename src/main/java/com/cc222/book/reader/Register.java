/*
 * Runs the user registration screen. A tap on the register button first checks that the email,
 * user name and password fields are filled in. It then posts message 2 to show a loading dialog
 * and starts a background thread that calls NetOperator.regAction. The reply string comes back to
 * handleMessage on the main thread as message 1. There it is parsed as JSON, the user data is
 * saved through SharedHelper on success, the dialog is closed with message 3, and a result dialog
 * is shown.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.model.BookMark;
import com.cc222.provider.SharedHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements Callback {

	/**
	 * Input fields are read both on the main thread in validate and on the worker thread when the
	 * request is built.
	 */
	private EditText username, password, useremail;
	private Button btnReg;
	private CheckBox ckShow;
	/**
	 * Created lazily on the first message 2 and reused afterwards, so handleMessage and onDestroy
	 * must null-check it.
	 */
	private LoadingDialog mDialog = null;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memberreg);
		((TextView)findViewById(R.id.tv_top_title)).setText("用户注册");
		// The Handler is bound to the main thread's looper and uses this activity as its callback,
		// so messages sent from the worker thread are handled here on the UI thread.
		mHandler = new Handler(this);

		username = (EditText) this.findViewById(R.id.et_username);
		password = (EditText) this.findViewById(R.id.et_password0);
		password.setBackgroundResource(R.drawable.corners6_lw);
		useremail = (EditText) this.findViewById(R.id.et_useremail);
		btnReg = (Button) this.findViewById(R.id.btn_register);
		btnReg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Nothing is sent and no loading dialog appears unless validate has already shown
				// no error dialog.
				if (validate()) {
					mHandler.sendEmptyMessage(2);
					// 提交注册
					new Thread() {
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							// The password field's text is passed as both the second and the third
							// argument.
							String data = NetOperator.regAction(username
									.getText().toString(), password.getText()
									.toString(), password.getText().toString(),
									useremail.getText().toString());
							b.putString("data", data);
							msg.setData(b);
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
		});

		ckShow = (CheckBox) this.findViewById(R.id.ck_show);
		ckShow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the password is shown as plain text and the checkbox switches to
				// the hide icon; when unchecked, the masking and show icon return.
				if (isChecked) {
					password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					ckShow.setBackgroundResource(R.drawable.hide);
				} else {
					password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					ckShow.setBackgroundResource(R.drawable.show);
				}
			}
		});

		((Button) this.findViewById(R.id.btn_Back))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Register.this,
								MainActivity.class);
						// The "item" extra tells MainActivity which entry to open: 3 here and on
						// the hardware back key, 1 for the home button.
						intent.putExtra("item", 3);
						startActivity(intent);
						finish();
					}
				});

		((Button) this.findViewById(R.id.btn_Home))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Register.this,
								MainActivity.class);
						intent.putExtra("item", 1);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * The back key is handled the same way as the on-screen back button; false is returned even
	 * though the activity is finished.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Register.this, MainActivity.class);
			intent.putExtra("item", 3);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fields are checked in the order email, user name, password, and only the first empty one is
	 * reported, so at most one dialog appears per tap.
	 */
	private boolean validate() {
		boolean valid = false;
		if (useremail.getText().toString().equals("")) {
			showDialog("邮箱是必填项");
		} else if (username.getText().toString().equals("")) {
			showDialog("用户名称是必填项");
		} else if (password.getText().toString().equals("")) {
			showDialog("密码是必填项");
		} else {
			valid = true;
		}
		return valid;
	}

	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shown only after a successful registration. Pressing OK sends the user to NovelActivity for
	 * the last-read book's aid if SharedHelper's go-to-read flag is set, otherwise to MainActivity
	 * with item 3.
	 */
	private void loginSucceedDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						Boolean isGoToRead = SharedHelper.isGotoRead(Register.this);
						if(isGoToRead){
							BookMark bm = SharedHelper.getLastRead(Register.this);
							Intent intent = new Intent(Register.this,NovelActivity.class);
							intent.putExtra("aid", (long)bm.getAid());
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(Register.this, MainActivity.class);
							intent.putExtra("item", 3);
							startActivity(intent);
							finish();
						}
						
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Message codes: 1 carries the server reply, 2 toggles the loading dialog, 3 hides it.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	public boolean handleMessage(Message msg) {
		Bundle b = null;
		String data = "";
		b = msg.getData();
		switch (msg.what) {
		case 1:
			data = b.getString("data");
			try {
				// A reply that is not valid JSON, or lacks the "isreg" or "errormsg" keys, throws
				// JSONException and falls to the generic failure dialog.
				JSONObject jsonObject = new JSONObject(data);
				boolean isReg = jsonObject.getBoolean("isreg");
				String errorinfo = jsonObject.getString("errormsg");
				if (isReg) {
					// On success the "number", "username" and "password" values from the reply are
					// stored, not the text typed into the form.
					SharedHelper.setUserCookies(this,jsonObject.getString("number"),jsonObject.getString("username"), jsonObject.getString("password"), isReg);
					mHandler.sendEmptyMessage(3);
					loginSucceedDialog("注册成功!");
				} else {
					// On failure only the "islogin" flag under "userinfo" is set, to false.
					SharedHelper.setData(this, "userinfo", "islogin", isReg);
					mHandler.sendEmptyMessage(3);
					showDialog("注册失败! "+errorinfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
				showDialog("注册失败!");
			}
			break;

		// Message 2 is a toggle: it creates and shows the dialog the first time, dismisses it if
		// it is showing, and otherwise shows it again.
		case 2:
			if (mDialog == null) {
				mDialog = new LoadingDialog(this, R.style.LoadingDialog);
				mDialog.show();
				mDialog.setMsg("正在提交注册信息...");
			} else if (mDialog.isShowing()) {
				mDialog.dismiss();
			} else {
				mDialog.show();
				mDialog.setMsg("正在提交注册信息...");
			}
			break;
		case 3:
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the activity goes away.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public void onResume() { 
		super.onResume(); 
		// The page name for StatService is the app name plus the class name with its package
		// prefix removed, for example "<app name> Register"; onPause ends the same page name.
		StatService.onPageStart(this, getString(R.string.app_name)+" "+
				this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
    public void onPause() { 
        super.onPause();
        StatService.onPageEnd(this, getString(R.string.app_name)+" "+
        		this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
}
