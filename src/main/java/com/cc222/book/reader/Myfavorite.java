/*
 * Lists the signed-in user's favourite books and lets the user delete them. onCreate shows a
 * loading dialog and, without a login, opens Login and finishes; with a login, a worker thread
 * fetches the list using the stored cookies and posts what=1 with valid data, or what=4 otherwise.
 * MHandler runs on the main thread. It fills MyFavAdapter from the JSON, attaches it to the list
 * with a click handler that opens the reader, and then queues 11 to dismiss the dialog. Each row's
 * delete button asks for confirmation, calls the server on another thread and posts what=3, and
 * the handler removes the row on success.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc222.adapter.AsyncImageLoader;
import com.cc222.model.ArticleSc;
import com.cc222.provider.SharedHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myfavorite extends Activity{

	private ListView lvMyFavorite;		
	private Dialog mDialog;
	private MyFavAdapter adapter;
	private MHandler myhandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookshelf_favorites);	
		// Shown before the fetch starts so it covers the wait; message 11 dismisses it, and so
		// does onDestroy.
		mDialog = new LoadingDialog(this,R.style.LoadingDialog);
		mDialog.show();
		
		myhandler = new MHandler(this);
		// The adapter starts with an empty list and is created before the fetch thread, so the
		// handler always has something to add rows to.
		adapter = new MyFavAdapter(new ArrayList<ArticleSc>());
		
		TextView title = (TextView)findViewById(R.id.tv_top_title);
		title.setText("我的收藏");
		lvMyFavorite = (ListView)findViewById(R.id.lv_myfavorite);
		
		
		//返回按钮
		Button btnBack = (Button)findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		Button btnHome = (Button)findViewById(R.id.btn_Home);
		btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Myfavorite.this, MainActivity.class);
				i.putExtra("item", 1);
				startActivity(i);
				Myfavorite.this.finish();
			}
		});
		
		boolean islogin = SharedHelper.isLogin(this);
		if(islogin == true){
			Thread t = new Thread(){				
				public void run(){
					String cookies = SharedHelper.getUserCookies(Myfavorite.this);
					String data = NetOperator.getMyFavorite(cookies);
					// Only data that dataIsNormal accepts is parsed; anything else becomes message
					// 4, which dismisses the dialog and tells the user there are no favourites.
					if(NetOperator.dataIsNormal(data))
					{
						Message msg = new Message();
						Bundle b = new Bundle();						
						b.putString("data", data);
						msg.setData(b);
						msg.what = 1;
						myhandler.sendMessage(msg);
					}
					else
					{
						myhandler.sendEmptyMessage(4);
					}
				}				
			};
			t.start();
		}else{
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Shows the text as the title of an alert whose single button only closes it.
	 */
	private void showMsg(String strMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strMsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	//收藏列表的handler
	static class MHandler extends Handler {
			 
		/**
		 * Held weakly so a queued message does not keep a destroyed activity alive.
		 */
		WeakReference<Myfavorite> mActivity;
		 
		MHandler(Myfavorite activity) {
			mActivity = new WeakReference<Myfavorite>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final Myfavorite myActivity = mActivity.get();
			Bundle b = msg.getData();
			// Message codes: 1 is list data, 3 is a delete result with the favourite in obj, 4 means nothing to
			// show, 11 hides the dialog and 12 toggles it.
			switch(msg.what){
			case 1:
				String pageData = b.getString("data");
				try {
					// Expects a JSON array of objects with id, Name, authorName, content, image,
					// createtime and fid. A bad element stops the loop at that point, but the rows
					// added before it stay, and the dialog is still dismissed below.
					JSONArray arr = new JSONArray(pageData);
					for(int i=0; i<arr.length(); i++){
						JSONObject obj = arr.getJSONObject(i);
						myActivity.adapter.addNewItem(new ArticleSc(obj.getInt("id"), obj.getString("Name"),
								obj.getString("authorName"), obj.getString("content"), obj.getString("image"),
								obj.getString("createtime"), false, obj.getInt("fid")));
					}
					
					// The adapter is attached only after all items are added, so the list reads
					// the full data when it is attached, even though addNewItem does not notify.
					myActivity.lvMyFavorite.setAdapter(myActivity.adapter);
					myActivity.lvMyFavorite.setOnItemClickListener(new OnItemClickListener(){

						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							Intent intent = new Intent(myActivity, NovelActivity.class);
							// The id passed here is the row id from getItemId, that is, the
							// article id as a long.
							intent.putExtra("aid", id);//传递参数
							myActivity.startActivity(intent);
						}						
					});					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Dismissal is queued as message 11 rather than done inline, so it runs after this
				// message finishes.
				sendEmptyMessage(11);
				break;
			case 3:
				String data = b.getString("data");
				int pos = myActivity.adapter.articles.indexOf(msg.obj);
				// Only the exact string "success" counts as a deletion; any other reply shows the
				// failure toast and keeps the row.
				if(data.equals("success")){
					Toast.makeText(myActivity, "删除成功", Toast.LENGTH_SHORT).show();
					myActivity.adapter.removeItem(pos);
				}else{
					Toast.makeText(myActivity, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// The dismissal is queued, and the alert below appears first; the loading dialog
				// closes when message 11 is handled.
				sendEmptyMessage(11);
				myActivity.showMsg("您目前还没有收藏书苑的作品");
				break;
			case 11:				
				if(myActivity.mDialog != null){
					myActivity.mDialog.dismiss();		
				}
				break;		
			case 12:				
				if(myActivity.mDialog != null){
					if(myActivity.mDialog.isShowing()){
						myActivity.mDialog.dismiss();
					}else{
						// When the dialog is not showing, a new LoadingDialog replaces the old
						// reference instead of showing the old one again.
						myActivity.mDialog = new LoadingDialog(myActivity, R.style.LoadingDialog);
						myActivity.mDialog.show();
					}				
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog is not left attached to the window of the destroyed
		// activity.
		if(mDialog != null){
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	public void onResume() {
		super.onResume();
        StatService.onPageStart(this, this.getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, this.getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.", ""));
    }
    
    
	//适配器
	private class MyFavAdapter extends BaseAdapter {
		/**
		 * Rows are inflated with the outer activity's inflater.
		 */
		private LayoutInflater cInflater = LayoutInflater.from(Myfavorite.this);
		private ArrayList<ArticleSc> articles = null;
		private AsyncImageLoader asyncImageLoader;

		public MyFavAdapter(ArrayList<ArticleSc> listdata){
			articles = listdata;
			asyncImageLoader = new AsyncImageLoader();
		}
		
		public int getCount() {
			return articles.size();
		}

		public ArticleSc getItem(int position) {
			return articles.get(position);
		}

		public long getItemId(int position) {
			return articles.get(position).getId();
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view.
			View view =  cInflater.inflate(R.layout.myfavorite_item, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.iv_coverimg);
			ArticleSc article = getItem(position);
			String defaultUrl = "http://bookimg.novelsite.example/bookimg/" + article.getId() + ".jpg!80";
			String imageUrl;
			// The server's cover path is used unless it is null, empty or the text "null". For
			// example, a cover "/c/7.jpg" becomes the image host + "/c/7.jpg!80"; with no cover,
			// article id 42 becomes the image host + "/bookimg/42.jpg!80".
			if((article.getCoverImg() != null) && !article.getCoverImg().equals("") && !article.getCoverImg().equals("null"))
			{
				imageUrl = "http://bookimg.novelsite.example" + article.getCoverImg() + "!80";
			}
			else
			{
				imageUrl = "http://bookimg.novelsite.example/bookimg/" + article.getId() + ".jpg!80";
			}
			// When loadBitmap returns a bitmap it is set at once below; otherwise the callback
			// sets the image it receives.
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageview, imageUrl, new AsyncImageLoader.ImageCallBack() {
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
			}
			
			TextView name = (TextView) view.findViewById(R.id.tv_ArticleName);
			name.setText(getItem(position).getName());			
			TextView author = (TextView) view.findViewById(R.id.tv_authorName);
			author.setText("作者: " + getItem(position).getAuthor());
			TextView intro = (TextView) view.findViewById(R.id.tv_Intro);
			intro.setText(getItem(position).getIntro());
			TextView createTime = (TextView) view.findViewById(R.id.tv_createTime);			
			createTime.setText("收藏时间: " + getItem(position).getCreateTime());

			// The favourite's own fid, not the article id, is what the delete request uses; the
			// position is captured for the confirm step.
			final int fid = getItem(position).getFid();
			final int pos = position;
			Button btn_del = (Button) view.findViewById(R.id.btn_delete);
			btn_del.setOnClickListener(new OnClickListener() {				
				public void onClick(View v) {
					confirmDelete(fid, pos);
				}
			});
			return view;
		}

		
		
		/**
		 * Does not notify the list; the caller must attach or refresh the adapter after adding.
		 */
		public void addNewItem(ArticleSc item){
			articles.add(item);
		}
		
		public void removeItem(int position){
			articles.remove(position);
	        // Notifying makes the list redraw without the removed row.
	        notifyDataSetChanged();
		}
		
		/**
		 * The user must confirm first. The request runs on a worker thread, and its reply comes
		 * back as what=3 with the favourite.
		 */
		private void confirmDelete(final int fid, final int position){
			AlertDialog.Builder builder = new AlertDialog.Builder(Myfavorite.this);
			builder.setTitle("您确定要删除？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {						
					// The item is looked up when the user confirms, using the position captured
					// when the row was built.
					final ArticleSc item = getItem(position);
					Thread deleteThread = new Thread() {							
						public void run() {
							Looper.prepare();
							Message msg = new Message();
							Bundle b = new Bundle();
							String cookies = SharedHelper.getUserCookies(Myfavorite.this);
							// A blocking network call made on this worker thread; the raw reply
							// string goes to the handler as "data".
							String data = NetOperator.delMyFavorite(fid, cookies);
							b.putString("data", data);
							// The favourite travels with the reply so the handler removes the row
							// that was tapped, wherever earlier deletes have moved it.
							msg.obj = item;
							msg.setData(b);
							msg.what = 3;
							myhandler.sendMessage(msg);
							Looper.myLooper().quit();
							Looper.loop();
						}						
					};
					deleteThread.start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {	
					
				}
			});
			AlertDialog ad = builder.create();
			ad.show();				
		}
	}
}
