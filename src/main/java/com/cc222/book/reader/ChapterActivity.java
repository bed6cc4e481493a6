/*
 * Shows a book's chapter list fetched from the server, one volume and one page at a time, plus a
 * tab of locally stored bookmarks, and opens the tapped chapter or bookmark in Content. Worker
 * threads do the fetches and database calls, then post numbered messages to CHandler on the main
 * thread, which parses the JSON, swaps list adapters and opens or closes the loading dialog. The
 * fields vindex, page, chapterAdapter and listBookMarks are shared between those threads and the
 * handler. Message 1 must come first, because it builds the volume spinner, the footer and the
 * first adapter that messages 2 and 3 extend or replace.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc222.adapter.BookMarkAdapter;
import com.cc222.adapter.ChapterAdapter;
import com.cc222.model.BookMark;
import com.cc222.model.Chapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterActivity extends Activity {
	private TextView tvTopTitle;
	private ListView lvChapters;
	private View vChaptersFooter;

	private RelativeLayout rlChapterHeader;
	private Spinner spVolume;
	private RadioGroup rgMuluShuqian;

	/**
	 * Loading dialog shown during fetches; message 11 closes it and message 12 toggles it,
	 * replacing it with a new instance when it is not showing.
	 */
	private LoadingDialog mDialog;
	/**
	 * Created before any worker thread starts, since every thread posts its result here.
	 */
	CHandler chandler;
	/**
	 * Book id from the "aid" extra; it is passed to every chapter fetch and cast to int for the
	 * bookmark lookup.
	 */
	long aid;
	String articleName;
	String authorName;
	String articleIntro;
	/**
	 * vindex is the zero-based volume taken from the spinner position. page is one-based within
	 * that volume: it is reset to 1 on a volume change, raised by a footer tap and lowered again
	 * if that page fails to parse.
	 */
	int vindex=0;
	int page=1;
	/**
	 * Volume count from the server JSON, used only to build the spinner labels.
	 */
	private int volumes=1;
	
	/**
	 * Replaced by messages 1 and 3 and appended to by message 2; the footer test compares tap
	 * positions against its count.
	 */
	ChapterAdapter chapterAdapter=null;
	BookMarkAdapter adapter_mark=null;
	/**
	 * Reassigned on a worker thread and then read by message 4, which that thread posts after the
	 * assignment.
	 */
	private ArrayList<BookMark>listBookMarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter);
		// Shown before the first fetch starts, so it is up while that load runs; the 11 sent after
		// message 1 or 6 closes it.
		mDialog = new LoadingDialog(this, R.style.LoadingDialog);
		mDialog.show();
		mDialog.setMsg("正在获取章节列表...");
		
		chandler = new CHandler(ChapterActivity.this);
		
		listBookMarks=new ArrayList<BookMark>();
		
		// The caller must supply extras: aid, authorName and intro. articleName is not passed in;
		// it comes from the server response.
		aid = getIntent().getExtras().getLong("aid");
		authorName = getIntent().getExtras().getString("authorName");
		articleIntro=getIntent().getExtras().getString("intro");
		tvTopTitle=(TextView)findViewById(R.id.tv_top_title);

		lvChapters = (ListView) findViewById(R.id.lv_mulu);
		// Inflated once and reused. Message 1 adds it to the list, and the bookmarks tab (message
		// 4) removes it.
		vChaptersFooter = getLayoutInflater().inflate(R.layout.chapter_item_footer, null);
		
		rlChapterHeader=(RelativeLayout)findViewById(R.id.rl_chapter_header);
		spVolume=(Spinner)findViewById(R.id.spinnerVolume);
		
		final Button btnBack = (Button) findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		final Button btnHome = (Button) findViewById(R.id.btn_Home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Home opens MainActivity with item 1 and finishes both the instance returned by
				// ExitActivity.getInstance() and this activity.
				Intent intent = new Intent(ChapterActivity.this, MainActivity.class);
				intent.putExtra("item", 1);
				startActivity(intent);
				ExitActivity.getInstance().finish();
				finish();
			}
		});
		
		rgMuluShuqian=(RadioGroup)findViewById(R.id.rgMuluShuqian);
		rgMuluShuqian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs reloads from the server using the current vindex and page; bad
				// data goes to message 6 as on the first load. The bookmarks tab hides the volume
				// header.
				if(checkedId==R.id.rdo_mulu){
					rlChapterHeader.setVisibility(View.VISIBLE);
					// No dialog is normally showing here, so 12 creates and shows a new one; the
					// 11 that follows message 1 or 6 closes it.
					chandler.sendEmptyMessage(12);
					new Thread() {
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							String data= NetOperator.getChapters(ChapterActivity.this,aid, vindex,page);
							b.putString("data", data);
							msg.setData(b);
							msg.what = NetOperator.dataIsNormal(data) ? 1 : 6;
							chandler.sendMessage(msg);
						}
					}.start();
				}else{
					rlChapterHeader.setVisibility(View.GONE);
					new Thread() {
						public void run() {
							// The bookmarks tab opens no loading dialog; the list is read directly
							// and handed over through the field.
							listBookMarks= LocalOperator.getBookMarks(ChapterActivity.this, (int)aid);
							chandler.sendEmptyMessage(4);
						}
					}.start();
				}
			}
		});
		
		// The first load checks dataIsNormal. Bad data goes to message 6, which closes the
		// dialog and shows an alert instead of parsing.
		new Thread() {
			public void run() {
				String data= NetOperator.getChapters(ChapterActivity.this,aid, vindex,page);
				if(NetOperator.dataIsNormal(data)){
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("data", data);
					msg.setData(b);
					msg.what = 1;
					chandler.sendMessage(msg);
				}else{
					chandler.sendEmptyMessage(6);
				}
			}
		}.start();
	}
	
	/**
	 * One-button alert used by message 6 to report a failed chapter load.
	 */
	private void showMssage(String msg){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad=builder.create();
		ad.show();
	}
	/**
	 * mid is the bookmark id and position its list row. Confirming deletes it on a worker thread
	 * and posts message 5 with the delete result and the row; cancelling does nothing.
	 */
	final void confirmDelete(final int mid, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要删除？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Thread() {
					public void run() {
						Looper.prepare();
						Message msg = new Message();
						Bundle b = new Bundle();
						int result = LocalOperator .deleteBookMark(ChapterActivity.this, mid);
						b.putInt("result", result);
						b.putInt("pos", position);
						msg.setData(b);
						msg.what = 5;
						chandler.sendMessage(msg);
						Looper.myLooper().quit();
						Looper.loop();// returns at once: the looper has quit
					}
				}.start();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	/**
	 * Static, and holds the activity only through a weak reference, so queued messages do not keep
	 * a closed activity alive. Built in onCreate, so it runs on the main thread's looper.
	 */
	static class CHandler extends Handler{
		WeakReference<ChapterActivity> cActivity;  
		  
		CHandler(ChapterActivity activity){  
	        cActivity=new WeakReference<ChapterActivity>(activity);   
	    }

		@Override
		public void handleMessage(final Message msg) {
			final ChapterActivity myChapter = cActivity.get(); 
			// Every message is dropped once the activity is collected or finishing, so no view is
			// touched after close.
			if (myChapter == null || myChapter.isFinishing()) return;
			Bundle b = msg.getData();
			switch (msg.what)
			{
				// First page of a volume: sets the title, builds the spinner, adds the footer and
				// installs the adapter and tap handling. On bad JSON only a stack trace is
				// printed, and the dialog is still closed below.
				case 1:
					String pageData = b.getString("data");
					try {
						JSONObject jsonObject = new JSONObject(pageData);
						myChapter.articleName = jsonObject.getString("articleName");
						myChapter.tvTopTitle.setText(myChapter.articleName);
						myChapter.volumes=jsonObject.getInt("volumes");
						ArrayList<String> listVol=new ArrayList<String>();
						// With volumes 1 the one label is "第1卷 默认卷". With volumes 3 the labels are
						// 第1卷, 第2卷 and 第3卷. With volumes 0 the spinner is left empty.
						for(int i=0;i<myChapter.volumes;i++){
							if (myChapter.volumes==1){
								listVol.add("第1卷 默认卷");
							}else{
								listVol.add("第"+String.valueOf(i+1)+"卷");
							}
						}
						ArrayAdapter<String> adapter=new ArrayAdapter<String>(myChapter, android.R.layout .simple_spinner_dropdown_item, listVol);
						myChapter.spVolume.setAdapter(adapter);
						myChapter.spVolume.setSelection(0,true);
						myChapter.spVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int pos, long id) {
								// A new volume restarts at page 1. Its result goes to message 3,
								// which replaces the list rather than appending, and no
								// dataIsNormal check is made on this path.
								myChapter.page=1;
								myChapter.vindex=pos;
								sendEmptyMessage(12);
								new Thread() {
									public void run() {
										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("data", NetOperator.getChapters(myChapter,myChapter.aid, myChapter.vindex,myChapter.page));
										msg.setData(b);
										msg.what = 3;
										myChapter.chandler.sendMessage(msg);
									}
								}.start();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});

						// The book id from the "ID" field is stored in each Chapter and later sent
						// to Content as its aid.
						final int _aid = jsonObject.getInt("ID");
						JSONArray arr = jsonObject.getJSONArray("chapterlist");

						ArrayList<Chapter> listChapter = new ArrayList<Chapter>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							listChapter
									.add(new Chapter(obj.getInt("ChapterId"),
											obj.getInt("ChapterIndex"), 0, _aid,
											obj.getString("ChapterName"), false,
											obj.getInt("ChapterNextId"), obj
													.getInt("ChapterPrevId")));
						}
						myChapter.chapterAdapter=new ChapterAdapter(myChapter, listChapter);
						// The footer is added before setAdapter, which older Android releases
						// require for footer views.
						myChapter.lvChapters.addFooterView(myChapter.vChaptersFooter,null,true);
						myChapter.lvChapters.setAdapter(myChapter.chapterAdapter);
						myChapter.lvChapters.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int pos, long id) {
								// the footer sits right after the last chapter and loads the next page
								if(pos==myChapter.chapterAdapter.getCount()){
									// page is raised before the fetch. If that page fails to
									// parse, message 2 lowers it again so the next tap retries the
									// same page.
									myChapter.page++;
									sendEmptyMessage(12);
									new Thread() {
										public void run() {
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("moredata", NetOperator.getChapters(myChapter,myChapter.aid, myChapter.vindex,myChapter.page));
											msg.setData(b);
											msg.what = 2;
											myChapter.chandler.sendMessage(msg);
										}
									}.start();
								}else{
									// Opens the reader for the tapped chapter with the book's
									// details, then closes this list.
									Intent intent = new Intent(myChapter,Content.class);
									intent.putExtra("aid", myChapter.chapterAdapter.getItem(pos).getAid());
									intent.putExtra("cid", myChapter.chapterAdapter.getItem(pos).getCid());
									intent.putExtra("cindex", myChapter.chapterAdapter.getItem(pos).getCindex());
									intent.putExtra("articleName", myChapter.articleName);
									intent.putExtra("chapterName", myChapter.chapterAdapter.getItem(pos).getName());
									intent.putExtra("authorName", myChapter.authorName);
									intent.putExtra("intro", myChapter.articleIntro);
									myChapter.startActivity(intent);
									myChapter.finish();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent whether or not parsing succeeded, so the dialog never stays up after a
					// load.
					sendEmptyMessage(11);
					break;
				// Next page of the current volume: its chapters are appended to the existing
				// adapter.
				case 2:
					String moreData=b.getString("moredata");
					try{
						JSONObject jsonObject = new JSONObject(moreData);
						final int _aid = jsonObject.getInt("ID");
						JSONArray arr = jsonObject.getJSONArray("chapterlist");
						
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							myChapter.chapterAdapter.AddItem(new Chapter(obj.getInt("ChapterId"),
											obj.getInt("ChapterIndex"), 0, _aid,
											obj.getString("ChapterName"), false,
											obj.getInt("ChapterNextId"), obj
													.getInt("ChapterPrevId")));
						}
						myChapter.chapterAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// Undoes the earlier increment. For example, a footer tap moves page from
						// 2 to 3; if page 3 fails to parse, page goes back to 2.
						myChapter.page--;
						e.printStackTrace();
					}
					sendEmptyMessage(11);
					break; 
				// Volume change: the adapter is replaced and the footer added by message 1 stays.
				// articleName is refreshed, but the title view is not.
				case 3:
					String otherData = b.getString("data");
					try {
						JSONObject jsonObject = new JSONObject(otherData);
						myChapter.articleName = jsonObject.getString("articleName");
						final int _aid = jsonObject.getInt("ID");
						JSONArray arr = jsonObject.getJSONArray("chapterlist");

						ArrayList<Chapter> listChapter = new ArrayList<Chapter>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							listChapter
									.add(new Chapter(obj.getInt("ChapterId"),
											obj.getInt("ChapterIndex"), 0, _aid,
											obj.getString("ChapterName"), false,
											obj.getInt("ChapterNextId"), obj
													.getInt("ChapterPrevId")));
						}
						myChapter.chapterAdapter=new ChapterAdapter(myChapter, listChapter);
						myChapter.lvChapters.setAdapter(myChapter.chapterAdapter);
						myChapter.lvChapters.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
								// the footer sits right after the last chapter and loads the next page
								if(pos==myChapter.chapterAdapter.getCount()){
									myChapter.page++;
									sendEmptyMessage(12);
									new Thread() {
										public void run() {	
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("moredata", NetOperator.getChapters(myChapter,myChapter.aid, myChapter.vindex,myChapter.page));
											msg.setData(b);
											msg.what = 2;
											myChapter.chandler.sendMessage(msg);
										}
									}.start();
								}else{
									Intent intent = new Intent(myChapter,Content.class);
									intent.putExtra("aid", myChapter.chapterAdapter.getItem(pos).getAid());
									intent.putExtra("cid", myChapter.chapterAdapter.getItem(pos).getCid());
									intent.putExtra("cindex", myChapter.chapterAdapter.getItem(pos).getCindex());
									intent.putExtra("articleName", myChapter.articleName);
									intent.putExtra("chapterName", myChapter.chapterAdapter.getItem(pos).getName());
									intent.putExtra("authorName", myChapter.authorName);
									intent.putExtra("intro", myChapter.articleIntro);
									myChapter.startActivity(intent);
									myChapter.finish();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendEmptyMessage(11);
					break;
				// Bookmarks tab: shows listBookMarks, opens Content for a tapped bookmark and
				// routes delete taps to confirmDelete.
				case 4:
					myChapter.adapter_mark=new BookMarkAdapter(myChapter,myChapter.listBookMarks);
					// With the footer gone, every position maps straight to a bookmark in
					// adapter_mark.
					myChapter.lvChapters.removeFooterView(myChapter.vChaptersFooter);
					myChapter.lvChapters.setAdapter(myChapter.adapter_mark);
					myChapter.lvChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent intent = new Intent(myChapter, Content.class);
								intent.putExtra("aid",myChapter.adapter_mark.getItem(position).getAid());
								intent.putExtra("cid",myChapter.adapter_mark.getItem(position).getCid());
								intent.putExtra("cindex",myChapter.adapter_mark.getItem(position).getCindex());
								intent.putExtra("articleName",myChapter.articleName);
								intent.putExtra("chapterName",myChapter.adapter_mark.getItem(position).getCname());
								intent.putExtra("authorName", myChapter.authorName);
								intent.putExtra("intro", myChapter.articleIntro);
								myChapter.startActivity(intent);
								myChapter.finish();
						} 
					});
					myChapter.adapter_mark.setDeleteListener(new BookMarkAdapter.DeleteBookMarkClickListener() {
						
						@Override
						public void onClick(  int mid,int position) {
							myChapter.confirmDelete(mid, position);
						}
					});
					break;
				// A result above 0 counts as deleted, and the row at pos is removed; anything else
				// only shows the failure toast.
				case 5:
					int result = b.getInt("result");
					int pos = b.getInt("pos");
					if (result > 0) {
						myChapter.adapter_mark.removeItem(pos);
						Toast.makeText(myChapter, "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(myChapter, "删除失败", Toast.LENGTH_SHORT).show();
					}
					break;
				// Asks for the loading dialog to close, so it is not left up with the alert.
				case 6:
					sendEmptyMessage(11);
					myChapter.showMssage("网络未正常连接或存在异常！");
					break;
				case 11:
					// A null dialog is skipped; otherwise it is dismissed even if it is already
					// hidden.
					if (myChapter.mDialog != null) {
						myChapter.mDialog.dismiss();
					}
					break;
				case 12:
					// Toggles the dialog: a showing dialog is closed, and a hidden one is replaced
					// by a new instance that is shown.
					if (myChapter.mDialog != null) {
						if (myChapter.mDialog.isShowing()) {
							myChapter.mDialog.dismiss();
						} else {
							myChapter.mDialog = new LoadingDialog(myChapter,R.style.LoadingDialog);
							myChapter.mDialog.show();
						}
					}
					break;
			}
		}
		   
	}
	@Override
	protected void onDestroy() {
		// Closed here so the dialog does not outlive the activity's window.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Baidu
		StatService.onPageStart(this,
				getString(R.string.app_name) + " "
						+ this.getClass().getName().replace("com.cc222.book.reader.", ""));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Baidu
		StatService.onPageEnd(this,
				getString(R.string.app_name) + " "
						+ this.getClass().getName().replace("com.cc222.book.reader.", ""));
	}
}
