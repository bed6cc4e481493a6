/*
 * Shows a recommendations list and the locally stored recent-reading list, each filled by a
 * background thread that posts to a Handler created on the main thread. The network thread sends
 * message 1 with the JSON text, or 3 on failure, and both paths then send 11, which dismisses the
 * loading dialog shown in onCreate. The local thread stores its result in recentdata and sends 2,
 * which builds the recent-list adapter. Tapping a row in either list opens NovelActivity with that
 * row's id as "aid".
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.adapter.RecentReadAdapter;
import com.cc222.adapter.RecentTuijianAdapter;
import com.cc222.model.ArticleChannel;
import com.cc222.model.ArticleRecent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentRead extends Activity{
	private RecentHandler myhandler;
	private ArrayList<ArticleRecent> recentdata;
	private RecentTuijianAdapter tuijianAdapter;
	private OtherListView lvTuijian;
	private OtherListView lvRecentRead;
	
	private Dialog mDialog;
	static class RecentHandler extends Handler{
		/**
		 * A weak reference, so messages still queued do not keep a finished activity in memory.
		 */
		WeakReference<RecentRead> rActivity;
		
		RecentHandler(RecentRead activity){
			rActivity = new WeakReference<RecentRead>(activity);
		}
		public void handleMessage(Message msg) {
			final RecentRead recentActivity = rActivity.get();
			Bundle b = msg.getData();
			switch(msg.what){
			case 1:	//用来把热门推荐的数据显示出来
				String pageData=b.getString("data");
				try{
					JSONObject jsonObject=new JSONObject(pageData);
					// Expects an object with a Tuijian array whose entries carry every field read
					// below; one missing field raises JSONException and no list is set up.
					JSONArray tuijian=jsonObject.getJSONArray("Tuijian");
					ArrayList<ArticleChannel> listTuijian = new ArrayList<ArticleChannel>();
					for(int i=0;i<tuijian.length();i++){
						JSONObject obj = tuijian.getJSONObject(i);
						listTuijian.add(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),obj.getString("image"),false,
								obj.getInt("userShoucang"),obj.getInt("UserTuijian"),obj.getInt("commentCount"),obj.getInt("viewcount")));
					}
					recentActivity.tuijianAdapter = new RecentTuijianAdapter(recentActivity,listTuijian);
					recentActivity.lvTuijian.setAdapter(recentActivity.tuijianAdapter);
					recentActivity.lvTuijian.setOnItemClickListener(new OtherListView.myOnItemClickListener() {
						@Override
						public void onItemClick(ViewGroup parent, View view,
								int position, long id) {
							Intent intent = new Intent(recentActivity,NovelActivity.class);
							intent.putExtra("aid", id);
							recentActivity.startActivity(intent);
						}
					});
				}catch(JSONException e){
					e.printStackTrace();
				}
				// Sent after a parse failure as well, so the loading dialog closes either way.
				recentActivity.myhandler.sendEmptyMessage(11);
				break;
			case 2:
				// Reads recentdata, which the local thread assigned before sending 2.
				RecentReadAdapter adapter_recent = new RecentReadAdapter(recentActivity,recentActivity.recentdata);
				recentActivity.lvRecentRead.setAdapter(adapter_recent);
				recentActivity.lvRecentRead.setOnItemClickListener(new OtherListView.myOnItemClickListener() {
					@Override
					public void onItemClick(ViewGroup parent, View view, int position, long id) {
						Intent intent = new Intent(recentActivity,NovelActivity.class);
						intent.putExtra("aid", id);
						recentActivity.startActivity(intent);
					}
				});
				break;
			case 3:
				recentActivity.myhandler.sendEmptyMessage(11);
				recentActivity.showMsg("网络未正常连接或存在异常！");
				break;
			case 11:
				if(recentActivity.mDialog!= null){
					recentActivity.mDialog.dismiss();
				}
				break;
			case 12:
				// Nothing happens while mDialog is null; otherwise a showing dialog is dismissed,
				// and a hidden one is replaced by a fresh loading dialog that is shown.
				if(recentActivity.mDialog!= null){
					if(recentActivity.mDialog.isShowing()){
						recentActivity.mDialog.dismiss();
					}else{
						recentActivity.mDialog = new LoadingDialog(recentActivity,R.style.LoadingDialog);
						recentActivity.mDialog.show();
					}
				}
				break;
			default:break;
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookshelf_recentread);
		// The dialog is shown and the handler created before either thread starts, because both
		// threads post to myhandler.
		mDialog = new LoadingDialog(this,R.style.LoadingDialog);
		mDialog.show();
		myhandler = new RecentHandler(this);
		recentdata = new ArrayList<ArticleRecent>();
		
		TextView tvTitle = ((TextView)findViewById(R.id.tv_top_title));
		tvTitle.setText("最近阅读");
		
		lvTuijian = (OtherListView)findViewById(R.id.lv_tuijian);
		lvTuijian.addHeaderView(getLayoutInflater().inflate(R.layout.recent_tuijian_header, null));
		lvRecentRead = (OtherListView) findViewById(R.id.lv_recentread);
		
		
		Button btnBack = (Button)findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		Button btnHome = (Button)findViewById(R.id.btn_Home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecentRead.this, MainActivity.class);
				intent.putExtra("item", 1);
				startActivity(intent);
				finish();
			}
		});
		
		new Thread(){
			public void run() {
				// dataIsNormal chooses between message 1, carrying the raw text in the bundle
				// under "data", and the empty message 3.
				String data = NetOperator.getNovelKoubei(RecentRead.this);
				if(NetOperator.dataIsNormal(data)){
					Message msg = new Message();
					Bundle b = new Bundle();
				 	b.putString("data", data);
				 	msg.setData(b);
				 	msg.what = 1;
				 	myhandler.sendMessage(msg);
				}else{
					myhandler.sendEmptyMessage(3);
				}
			};
		}.start();
		new Thread(){
			public void run() {
				// The list is assigned on the worker thread; message 2 then reads it on the main
				// thread.
				recentdata = LocalOperator.getRecent(RecentRead.this);
				myhandler.sendEmptyMessage(2);
			};
		}.start();
	}
	private void showMsg(String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(strMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	@Override
	protected void onDestroy() {
		// Dismissed here in case the activity closes before message 11 arrives.
		if(mDialog != null){
			mDialog.dismiss();			
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is the app name plus the class name with its package prefix removed.
		// onPause ends the page under the same expression, so the two must stay identical for
		// start and end to pair.
		StatService.onPageStart(this,
				getString(R.string.app_name) + " "
				+ getClass().getName().replace("com.cc222.book.reader.", ""));
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this,
				getString(R.string.app_name) + " "
				+ getClass().getName().replace("com.cc222.book.reader.", ""));
	}
}
