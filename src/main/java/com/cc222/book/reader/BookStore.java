/*
 * Runs the store screen: a five-page ViewPager whose page views are inflated once in onCreate,
 * kept in step with a top radio bar both on taps and on swipes. Every network call runs on a new
 * Thread that puts the raw response string in a Bundle and posts it to MyHandler; the handler
 * parses the JSON on the main thread and fills, replaces or extends the matching adapter, and the
 * message code decides which. The first request fetches the home data, and only its handler calls
 * setContentView. The other pages' lists load when onPageSelected checks a default radio button or
 * the hot-search box on the first visit, or when the user picks another button. Shared fields hold
 * the page counters, sort codes, the loading dialog and the gallery's auto-scroll timer, which
 * posts message 0 every three seconds.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc222.adapter.ChannelDushiAdapter;
import com.cc222.adapter.ChannelPaihangAdapter;
import com.cc222.adapter.ChannelShehuiAdapter;
import com.cc222.adapter.ChannelWanbenAdapter;
import com.cc222.adapter.HomeBjzmAdapter;
import com.cc222.adapter.HomeDushiAdapter;
import com.cc222.adapter.HomeFreeAdapter;
import com.cc222.adapter.HomeHitsAdapter;
import com.cc222.adapter.HomeHotAdapter;
import com.cc222.adapter.HomeJdwxAdapter;
import com.cc222.adapter.HomeShehuiAdapter;
import com.cc222.adapter.HomeUpdateAdapter;
import com.cc222.adapter.HomeWanbenAdapter;
import com.cc222.adapter.HomeZhongbangAdapter;
import com.cc222.adapter.SearchAdapter;
import com.cc222.adapter.SearchHotAdapter;
import com.cc222.adapter.ShortArticleAdapter;
import com.cc222.model.Article;
import com.cc222.model.ArticleChannel;
import com.cc222.model.ArticleNormal;
import com.cc222.model.ArticleSearch;
import com.cc222.model.ArticleShort;
import com.cc222.model.ArticleUpdate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view and adapter as a package or private field, so MyHandler, which reaches the
 * activity only through a weak reference, can update them when a request returns.
 */
public class BookStore extends Activity {
	
	/**
	 * Home-page lists. The shehui, free and bjzm lists start hidden and are swapped in by the
	 * radio groups on the home page; OtherListView is driven here through addHeaderView,
	 * initFooterView, setFooterViewListener, notifyChange and its own item listener type.
	 */
	OtherListView lvIndexUpdate,lvIndexHot,lvIndexDushi,lvIndexShehui,lvIndexWanben,lvIndexFree,lvIndexHits,lvIndexJdwx,lvIndexBjzm;
	ViewPager viewPager;
	/**
	 * The five page roots in pager order. GuidePageAdapter adds and removes these same instances,
	 * so a page keeps its views and data when the pager drops it and adds it again.
	 */
	private ArrayList<View> pageViews;
	private ViewGroup vgMain;
	/**
	 * Top navigation with one button per page: child i stands for page i, and onPageSelected
	 * relies on exactly five children.
	 */
	RadioGroup rgtopnav;
	private RadioGroup rgclassify,rgpaihang,rgwanben,rgtuijian;
	private Gallery gallery;
	private TextView tvSearchTitle;
	/**
	 * Shows the name of the gallery item currently selected.
	 */
	TextView tvHometjName;
	
	/**
	 * One handler for all message codes. Background threads and the gallery timer post to it, and
	 * it is created on the main thread in onCreate, so every view change runs there.
	 */
	MyHandler myHandler;
	
		
	/**
	 * Built anew by message 1 from the zhongbang array; its item count becomes the upper bound for
	 * the gallery's auto-scroll.
	 */
	HomeZhongbangAdapter adapter_zhongbang=null;
	/**
	 * Created only by message 1, which sets it on lvIndexUpdate; message 13 appends later update
	 * pages to this same instance.
	 */
	private HomeUpdateAdapter adapter_update=null;
	/**
	 * Created empty in onCreate and filled in place by message 1, unlike adapter_update and
	 * adapter_zhongbang, which message 1 replaces.
	 */
	private HomeHotAdapter adapter_hot=null;
	private HomeDushiAdapter adapter_dushi=null;
	private HomeShehuiAdapter adapter_shehui=null;
	private HomeWanbenAdapter adapter_wanben=null;
	private HomeFreeAdapter adapter_free=null;
	private HomeHitsAdapter adapter_hits=null;
	private HomeJdwxAdapter adapter_jdwx=null;
	private HomeBjzmAdapter adapter_bjzm=null;
	
	/**
	 * Each is replaced on a first-page load (messages 2 to 5) and appended to by the
	 * following-page messages 21 to 51; the dushi, shehui and short adapters take turns on the
	 * single lvClassify list.
	 */
	ChannelDushiAdapter c_dushi_adapter=null;
	ChannelShehuiAdapter c_shehui_adapter=null;
	ChannelWanbenAdapter c_wanben_adapter=null;
	ChannelPaihangAdapter c_paihang_adapter=null;
	
	/**
	 * Set on lvClassify by message 7 and extended by message 71.
	 */
	ShortArticleAdapter short_adapter=null;
	
	/**
	 * Created once. The search button empties it before a new query, and message 61 appends each
	 * page that comes back.
	 */
	private SearchAdapter search_adapter=null;
	
	/**
	 * Index the gallery should show. Only the timer task advances it, and message 0 applies it on
	 * the main thread.
	 */
	private int gallerypisition = 0;
	
	/**
	 * Page counters hold the last page each list asked for. A first-page load sets its counter to
	 * 1 and each footer tap adds 1 before the request, so the first tap asks for page 2. The sort
	 * codes keep their previous value when a checked id matches no branch.
	 */
	private int index_update_page=1,dushi_page=1,shehui_page=1,short_page=1,paihang_sort=1,paihang_page=1,wanben_sort=1,wanben_page=1,search_page=1;
	
	private EditText etAname;
	private CheckBox ckHotSearch;
	private OtherListView lvHotSearch,lvSearch;
	private ListView lvClassify,lvChannelPaihang,lvChannelWanben;
	
	/**
	 * isjdwx asks onPageSelected to pick the child at index 2 of rgclassify on the next arrival at
	 * page 1. isExit is true for the two seconds after a first back press.
	 */
	private boolean isjdwx=false,isExit=false;
	
	/**
	 * Created and shown in onCreate and replaced by message 14, so it is not null after onCreate;
	 * messages 11 and 12 hide it or show it.
	 */
	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// getParent() is the dialog's context here and in messages 12 and 14, so the activity is
		// expected to run inside a parent activity.
		mDialog = new LoadingDialog(getParent(), R.style.LoadingDialog);
		mDialog.show();
		
		LayoutInflater inflater = getLayoutInflater();
		vgMain = (ViewGroup) inflater.inflate(R.layout.bookstore, null);
		
		// Must exist before any listener or thread below can post to it.
		myHandler = new MyHandler(BookStore.this);
		
		View v_index = inflater.inflate(R.layout.bookstore_home, null);
		View v_type = inflater.inflate(R.layout.bookstore_type, null);
		View v_paihang = inflater.inflate(R.layout.bookstore_paihang, null);
		View v_wanben = inflater.inflate(R.layout.bookstore_wanben, null);
		View v_search = inflater.inflate(R.layout.bookstore_search, null);
		
		// The order of adds fixes the page index used by the pager, the top bar and
		// onPageSelected: 0 home, 1 type, 2 paihang, 3 wanben, 4 search.
		pageViews = new ArrayList<View>();
		pageViews.add(v_index);
		pageViews.add(v_type);
		pageViews.add(v_paihang);
		pageViews.add(v_wanben);
		pageViews.add(v_search);
		
		viewPager = (ViewPager) vgMain.findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// The gallery's adapter and listeners are set only in message 1, once the home data has
		// arrived.
		gallery = (Gallery) v_index.findViewById(R.id.gallery1);	
		tvHometjName=(TextView) v_index.findViewById(R.id.htjName);
		rgtuijian=(RadioGroup) v_index.findViewById(R.id.rg_home_gallery);
		
		rgtopnav = (RadioGroup) vgMain.findViewById(R.id.rg_top_nav);
		// Marks the first button selected and red before any listener exists, to match page 0,
		// which the pager shows at start.
		rgtopnav.getChildAt(0).setSelected(true);
		((RadioButton)vgMain.findViewById(rgtopnav.getChildAt(0).getId())).setTextColor(getResources().getColor(R.color.cc222_red));
		// Maps the checked id to a page index, recolors the bar and moves the pager, and moving
		// the pager in turn runs onPageSelected for that page. An id matching none of the five
		// branches falls back to page 0.
		rgtopnav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int checkedindex=0;
				if(checkedId==R.id.rb_top_nav_item1){
					checkedindex=0;
				}else if(checkedId==R.id.rb_top_nav_item2){
					checkedindex=1;
				}else if(checkedId==R.id.rb_top_nav_item3){
					checkedindex=2;
				}else if(checkedId==R.id.rb_top_nav_item4){
					checkedindex=3;
				}else if(checkedId==R.id.rb_top_nav_item5){
					checkedindex=4;
				}
				// findViewById on the activity finds these buttons only once vgMain is the content
				// view, which message 1 sets; the same holds for every activity-level findViewById
				// call below.
				for (int i = 0; i < rgtopnav.getChildCount(); i++) {
					if(rgtopnav.getChildAt(i).getId()==checkedId){
						((RadioButton)findViewById(checkedId)).setTextColor(getResources().getColor(R.color.cc222_red));
						((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setBackgroundResource(R.drawable.topnavbg2);
					}else{
						((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
						((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setBackgroundResource(R.drawable.topnavbg);
					}
				}
				viewPager.setCurrentItem(checkedindex);
			}
		});
		
		// Each branch resets its page counter, shows the loading dialog through message 12 and
		// fetches page 1 on a new thread. Messages 2, 3 and 7 each put a new adapter on
		// lvClassify, so the response that arrives last decides which list is shown.
		rgclassify = (RadioGroup) v_type.findViewById(R.id.rgclassify);
		((RadioButton)v_type.findViewById(rgclassify.getChildAt(0).getId())).setTextColor(getResources().getColor(R.color.cc222_red));
		rgclassify.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rdo_dushi){
					dushi_page=1;
					myHandler.sendEmptyMessage(12);
					new Thread(){
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							// The thread reads dushi_page when it runs, not when the button was
							// checked; here it has just been reset to 1.
							b.putString("channeldushi", NetOperator.getDushiData(BookStore.this, 1, dushi_page));
							msg.setData(b);
							msg.what = 2;
							myHandler.sendMessage(msg);
						};}.start();
				}else if (checkedId==R.id.rdo_shehui) {
					shehui_page=1;
					myHandler.sendEmptyMessage(12);
					new Thread(){
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("channelshehui", NetOperator.getShehuiData(BookStore.this, 1, shehui_page));
							msg.setData(b);
							msg.what = 3;
							myHandler.sendMessage(msg);
						};}.start();
				}else if (checkedId==R.id.rdo_short) {
					short_page=1;
					myHandler.sendEmptyMessage(12);
					new Thread(){
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("shortarticle", NetOperator.getShortArticle(BookStore.this, 1, short_page));
							msg.setData(b);
							msg.what = 7;
							myHandler.sendMessage(msg);
						};}.start();
				}
				// Recolors the group: the checked button red and every other child black.
				for (int i = 0; i < rgclassify.getChildCount(); i++) {
					if(rgclassify.getChildAt(i).getId()==checkedId){
						((RadioButton)findViewById(checkedId)).setTextColor(getResources().getColor(R.color.cc222_red));
					}else{
						((RadioButton)findViewById(rgclassify.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_black));
					}
				}
			}
		});
		
		// Maps the button to sort codes 1 to 4, resets paihang_page and fetches the first page;
		// message 5 replaces the adapter on lvChannelPaihang, and later pages reuse this sort
		// code.
		rgpaihang = (RadioGroup) v_paihang.findViewById(R.id.rgpaihang);
		((RadioButton)v_paihang.findViewById(rgpaihang.getChildAt(0).getId())).setTextColor(getResources().getColor(R.color.cc222_red));
		rgpaihang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rdo_hot){
					paihang_sort=1;
				}else if(checkedId==R.id.rdo_shoucang){
					paihang_sort=2;
				}else if(checkedId==R.id.rdo_tuijian){
					paihang_sort=3;
				}else if(checkedId==R.id.rdo_update){
					paihang_sort=4;
				}
				paihang_page=1;
				myHandler.sendEmptyMessage(12);
				new Thread(){
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("channelpaihang", NetOperator.getPaihang(BookStore.this, paihang_sort, paihang_page));
						msg.setData(b);
						msg.what = 5;
						myHandler.sendMessage(msg);
					};}.start();
				for (int i = 0; i < rgpaihang.getChildCount(); i++) {
					if(rgpaihang.getChildAt(i).getId()==checkedId){
						((RadioButton)findViewById(checkedId)).setTextColor(getResources().getColor(R.color.cc222_red));
					}else{
						((RadioButton)findViewById(rgpaihang.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_black));
					}
				}
			}
		});
		
		// Maps the button to sort codes 1 to 3, resets wanben_page and fetches the first page;
		// message 4 replaces the adapter on lvChannelWanben.
		rgwanben = (RadioGroup) v_wanben.findViewById(R.id.rgwanben);
		((RadioButton)v_wanben.findViewById(rgwanben.getChildAt(0).getId())).setTextColor(getResources().getColor(R.color.cc222_red));
		rgwanben.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rdo_hot_wanben){
					wanben_sort=1;
				}else if(checkedId==R.id.rdo_shehui_wanben){
					wanben_sort=2;
				}else if(checkedId==R.id.rdo_dushi_wanben){
					wanben_sort=3;
				}
				wanben_page=1;
				myHandler.sendEmptyMessage(12);
				new Thread(){
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("channelwanben", NetOperator.getWanben(BookStore.this, wanben_sort, wanben_page));
						msg.setData(b);
						msg.what = 4;
						myHandler.sendMessage(msg);
					};}.start();
				for (int i = 0; i < rgwanben.getChildCount(); i++) {
					if(rgwanben.getChildAt(i).getId()==checkedId){
						((RadioButton)findViewById(checkedId)).setTextColor(getResources().getColor(R.color.cc222_red));
					}else{
						((RadioButton)findViewById(rgwanben.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_black));
					}
				}
			}
		});
		
		// Only checking the box fetches; clearing it does nothing. onPageSelected checks it on the
		// first visit to the search page, so the hot list loads once unless the box is cleared and
		// checked again.
		ckHotSearch = (CheckBox) v_search.findViewById(R.id.ck_hotsearchdata);
		ckHotSearch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					myHandler.sendEmptyMessage(12);
					new Thread(){
						public void run() {
							Message msg = new Message();
							Bundle b = new Bundle();
							b.putString("hotsearch", NetOperator.getHotSearch(BookStore.this));
							msg.setData(b);
							msg.what = 6;
							myHandler.sendMessage(msg);
						};}.start();
				}
			}
		});
		
		// Gets its header and footer now but no adapter; message 1 sets a HomeUpdateAdapter on it.
		lvIndexUpdate = (OtherListView) v_index.findViewById(R.id.lv_index_update);
		lvIndexUpdate.addHeaderView(inflater.inflate(R.layout.home_update_header, null));
		lvIndexUpdate.initFooterView(inflater.inflate(R.layout.home_update_footer, null));
		
		// Passes the id the list reports for the row as aid; the other novel lists on the home
		// page open NovelActivity the same way.
		lvIndexUpdate.setOnItemClickListener(new OtherListView.myOnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		
		// Adds one page and requests it. The home data already holds the first update list, so the
		// first tap asks for page 2, and message 13 appends the rows to adapter_update.
		lvIndexUpdate.setFooterViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					myHandler.sendEmptyMessage(12);
					index_update_page++;
					new Thread(){
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("updatedata", NetOperator.getUpdateData(index_update_page,BookStore.this));
						msg.setData(b);
						msg.what = 13;
						myHandler.sendMessage(msg);
					};}.start();
			}
		});
			
		lvIndexHot = (OtherListView) v_index.findViewById(R.id.lv_index_hot);
		lvIndexHot.addHeaderView(inflater.inflate(R.layout.home_hot_header, null));
		// Starts empty so the list can be shown at once; message 1 adds at most five items.
		adapter_hot = new HomeHotAdapter(this, new ArrayList<ArticleNormal>());
		lvIndexHot.setAdapter(adapter_hot);
		lvIndexHot.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		
		lvIndexDushi = (OtherListView) v_index.findViewById(R.id.lv_index_dushi);
		adapter_dushi = new HomeDushiAdapter(this, new ArrayList<ArticleNormal>());
		lvIndexDushi.setAdapter(adapter_dushi);
		lvIndexDushi.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
				
		lvIndexShehui = (OtherListView) v_index.findViewById(R.id.lv_index_shehui);
		// Hidden at start; rgDushiShehui swaps it with lvIndexDushi.
		lvIndexShehui.setVisibility(View.GONE);
		adapter_shehui = new HomeShehuiAdapter(this, new ArrayList<ArticleNormal>());
		lvIndexShehui.setAdapter(adapter_shehui);
		lvIndexShehui.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				// Reads the title from the row's tv_ArticleName view and sends it as name together
				// with aid.
				String aname = (String) ((TextView)view.findViewById(R.id.tv_ArticleName)).getText();
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				intent.putExtra("name", aname);
				startActivity(intent);
			}
		});
		
		lvIndexWanben = (OtherListView) v_index.findViewById(R.id.lv_index_wanben);
		adapter_wanben = new HomeWanbenAdapter(this, new ArrayList<ArticleNormal>());
		lvIndexWanben.setAdapter(adapter_wanben);
		lvIndexWanben.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		
		lvIndexFree = (OtherListView) v_index.findViewById(R.id.lv_index_free);
		// Hidden at start; rgWanbenMianfei swaps it with lvIndexWanben.
		lvIndexFree.setVisibility(View.GONE);
		adapter_free = new HomeFreeAdapter(this, new ArrayList<ArticleNormal>());
		lvIndexFree.setAdapter(adapter_free);
		lvIndexFree.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		
		lvIndexHits = (OtherListView) v_index.findViewById(R.id.lv_index_hits);
		lvIndexHits.addHeaderView(inflater.inflate(R.layout.home_hits_header, null));
		adapter_hits = new HomeHitsAdapter(this, new ArrayList<ArticleNormal>());
		lvIndexHits.setAdapter(adapter_hits);
		lvIndexHits.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,NovelActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		
		lvIndexJdwx = (OtherListView) v_index.findViewById(R.id.lv_index_jdwx);
		lvIndexJdwx.initFooterView(inflater.inflate(R.layout.home_jdwx_footer, null));
		// Holds ArticleShort items, so a click opens ShortActivity with the item's name read from
		// the adapter by position.
		adapter_jdwx = new HomeJdwxAdapter(this, new ArrayList<ArticleShort>());
		lvIndexJdwx.setAdapter(adapter_jdwx);
		lvIndexJdwx.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,ShortActivity.class);
				intent.putExtra("name",adapter_jdwx.getItem(position).getName());
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		
		// Reaches page 1 through the top bar: checking the second button runs its listener, which
		// moves the pager, and onPageSelected then sees isjdwx and checks child 2 of rgclassify.
		lvIndexJdwx.setFooterViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isjdwx=true;
				rgtopnav.check(R.id.rb_top_nav_item2);
			}
		});
		
		lvIndexBjzm = (OtherListView) v_index.findViewById(R.id.lv_index_bjzm);
		lvIndexBjzm.initFooterView(inflater.inflate(R.layout.home_jdwx_footer, null));
		// Hidden at start; rgDuanpian swaps it with lvIndexJdwx.
		lvIndexBjzm.setVisibility(View.GONE);
		adapter_bjzm = new HomeBjzmAdapter(this, new ArrayList<ArticleShort>());
		lvIndexBjzm.setAdapter(adapter_bjzm);
		lvIndexBjzm.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				Intent intent = new Intent(BookStore.this,ShortActivity.class);
				intent.putExtra("name",adapter_bjzm.getItem(position).getName());
				intent.putExtra("aid", id);
				startActivity(intent);
			}
		});
		// Leads to the same place as the jdwx footer but moves the pager directly; onPageSelected
		// still checks the matching top button and handles isjdwx.
		lvIndexBjzm.setFooterViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isjdwx=true;
				viewPager.setCurrentItem(1);
			}
		});
		
		// These three plain ListViews get a selectable footer and no header. A footer tap
		// therefore has a position equal to the adapter's item count, which the item listeners set
		// in MyHandler use to tell a load-more tap from an item.
		lvClassify = (ListView) v_type.findViewById(R.id.lv_classify);
		lvClassify.addFooterView(inflater.inflate(R.layout.channel_dushi_footer, null),null,true);
		
		lvChannelPaihang = (ListView) v_paihang.findViewById(R.id.lv_paihang);
		lvChannelPaihang.addFooterView(inflater.inflate(R.layout.channel_paihang_footer, null),null,true);
		
		lvChannelWanben = (ListView) v_wanben.findViewById(R.id.lv_wanben);
		lvChannelWanben.addFooterView(inflater.inflate(R.layout.channel_wanben_footer, null),null,true);
		
		// Its adapter and click listener come later, from message 6.
		lvHotSearch = (OtherListView) v_search.findViewById(R.id.lv_hot_search);
		lvHotSearch.addHeaderView(inflater.inflate(R.layout.search_hot_header, null));
		
		lvSearch = (OtherListView) v_search.findViewById(R.id.lv_search);
		lvSearch.addHeaderView(inflater.inflate(R.layout.search_header, null));
		lvSearch.initFooterView(inflater.inflate(R.layout.search_footer, null));
		search_adapter=new SearchAdapter(BookStore.this, new ArrayList<ArticleSearch>());
		lvSearch.setAdapter(search_adapter);
		// Hidden until message 61 receives at least one result.
		lvSearch.setVisibility(View.GONE);
		lvSearch.setOnItemClickListener(new OtherListView.myOnItemClickListener() {		
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,long id) {
				// A lengthType of 1 or less opens ShortActivity with the item's name; anything
				// larger opens NovelActivity. Example: lengthType 2 goes to NovelActivity.
				if(search_adapter.getItem(position).getLengthType()<=1){
					Intent intent = new Intent(BookStore.this,ShortActivity.class);
					intent.putExtra("name",search_adapter.getItem(position).getName());
					intent.putExtra("aid", id);
					startActivity(intent);
				}else{
					Intent intent = new Intent(BookStore.this,NovelActivity.class);
					intent.putExtra("aid", id);
					startActivity(intent);
				}
			}
		});
		
		// Requests the next page for the text in etAname, read when the thread runs; message 61
		// appends the results and updates the title.
		lvSearch.setFooterViewListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				search_page++;
				myHandler.sendEmptyMessage(12);
				new Thread(){
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						String aname=etAname.getText().toString();
						String data= NetOperator.getSearch(search_page, aname);
						b.putString("searchdata", data);
						msg.setData(b);
						msg.what = 61;
						myHandler.sendMessage(msg);
					};}.start();
			}
		});
		
		tvSearchTitle = (TextView) v_search.findViewById(R.id.tv_search_title);
		
		// Only switches which list is visible. Both lists were filled by message 1, so no request
		// is made.
		RadioGroup rgDushiShehui = (RadioGroup) v_index.findViewById(R.id.rgdushishehui);
		rgDushiShehui.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rdodushi){
					lvIndexDushi.setVisibility(View.VISIBLE);
					lvIndexShehui.setVisibility(View.GONE);
				}else{
					lvIndexDushi.setVisibility(View.GONE);
					lvIndexShehui.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Same switch for the wanben and free lists.
		RadioGroup rgWanbenMianfei = (RadioGroup) v_index.findViewById(R.id.rgwanbenmianfei);
		rgWanbenMianfei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rdowanben){
					lvIndexWanben.setVisibility(View.VISIBLE);
					lvIndexFree.setVisibility(View.GONE);
				}else{
					lvIndexWanben.setVisibility(View.GONE);
					lvIndexFree.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Same switch for the jdwx and bjzm lists.
		RadioGroup rgDuanpian = (RadioGroup) v_index.findViewById(R.id.rgduanpian);
		rgDuanpian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rdojdwx){
					lvIndexJdwx.setVisibility(View.VISIBLE);
					lvIndexBjzm.setVisibility(View.GONE);
				}else{
					lvIndexJdwx.setVisibility(View.GONE);
					lvIndexBjzm.setVisibility(View.VISIBLE);
				}
			}
		});
		
		etAname = (EditText) v_search.findViewById(R.id.et_aname);
		TextView btnSearch = (TextView) v_search.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Message 14 replaces mDialog with a new 正在搜索... dialog. Old
				// results are cleared and the page reset before the request starts; message 61
				// appends the new ones.
				myHandler.sendEmptyMessage(14);
				search_adapter.removeAllItems();
				search_page=1;
				new Thread(){
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();
						String aname=etAname.getText().toString();
						String data= NetOperator.getSearch(search_page, aname);
						b.putString("searchdata", data);
						msg.setData(b);
						msg.what = 61;
						myHandler.sendMessage(msg);
					};}.start();
			}
		});
				
		// Home request. A response that fails NetOperator.dataIsNormal goes to message 404, which
		// hides the dialog and shows the alert. Only message 1 calls setContentView, so on that
		// path vgMain is not shown.
		new Thread(){
			public void run() {
				 String data = NetOperator.getIndexData(BookStore.this);
				 
				 if(NetOperator.dataIsNormal(data)){
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("indexdata", data);
					msg.setData(b);
					msg.what = 1;
					myHandler.sendMessage(msg);			 
				 }else{
					myHandler.sendEmptyMessage(404);
				 }
			};}.start();
	}

	/**
	 * Static, so queued messages hold no hidden reference to the activity; the activity is reached
	 * only through the weak reference. Message codes: 0 applies the gallery position, 1 the home page,
	 * 2 to 7 the first page of a list, 21 to 71 the following pages (61 every search page), 11
	 * hides and 12 toggles the loading dialog, 13 more updates, 14 the search dialog, 15 ends the exit window, 404 the
	 * network error.
	 */
	static class MyHandler extends Handler{
		WeakReference<BookStore> mActivity;  
        MyHandler(BookStore activity){  
            mActivity =new WeakReference<BookStore>(activity);  
        }     
        
		@Override
		public void handleMessage(Message msg) {
			// Fetched once per message; every case reads and writes the activity's fields through
			// it.
			final BookStore theActivity = mActivity.get(); 
				// Carries the response string under a key set by the sending thread, for example
				// indexdata for message 1; it holds nothing for codes sent with sendEmptyMessage.
				Bundle b = msg.getData();
				String pageData="";
				JSONObject jsonObject;
				switch (msg.what) {
				case 0:
					// Applies the index the timer thread advanced; this runs here because views
					// may be changed only on the main thread.
					theActivity.gallery.setSelection(theActivity.gallerypisition);
					break;
				case 1://首页
					pageData = b.getString("indexdata");
					
					try {
						// Each getJSONArray throws if its key is missing, which skips every later
						// section. Lists filled before that point stay filled, and setContentView
						// and message 11 after the catch still run.
						jsonObject=new JSONObject(pageData);
						
						JSONArray zhongbang=jsonObject.getJSONArray("zhongbang");
						ArrayList<Article> listZhongbang=new ArrayList<Article>();
						for (int i = 0; i < zhongbang.length(); i++) {
							JSONObject obj = zhongbang.getJSONObject(i);
							listZhongbang.add(new Article(obj.getInt("id"),obj.getString("Name"),obj.getString("content"),obj.getString("Image3"),obj.getString("authorName")));
						}
						theActivity.adapter_zhongbang=new HomeZhongbangAdapter(theActivity, listZhongbang);
						theActivity.gallery.setAdapter(theActivity.adapter_zhongbang);
						// Opens NovelActivity with the gallery adapter's item id as aid.
						theActivity.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
							@Override
							public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
								Intent intent = new Intent(theActivity,NovelActivity.class);
								intent.putExtra("aid", id);
								theActivity.startActivity(intent);
							}
						});
						
						// While a finger is down or moving, the pager is told not to take the
						// swipe and the timer is stopped; on release or cancel both are restored.
						// Returning false lets the gallery handle the event itself.
						theActivity.gallery.setOnTouchListener(new View.OnTouchListener() {					
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){	
									theActivity.viewPager.requestDisallowInterceptTouchEvent(true);	
									//暂停自动滚动
									if(theActivity.autoGallery!=null){
										theActivity.autoGallery.cancel();
										theActivity.autoGallery=null;
									}
								}
								else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
									theActivity.viewPager.requestDisallowInterceptTouchEvent(false);
									//重新开始自动滚动
									if(theActivity.autoGallery==null){
										// Starts a new Timer. Only the timer changes
										// gallerypisition, so the next tick moves on from the
										// index the timer last set, whatever item the user swiped
										// to.
										theActivity.audoGallery();
									}
								}
								return false;
							}
						});
						
						// Sets the name and marks indicator child i selected only where i equals
						// the position; if there are more items than indicator children, an item
						// past the last child leaves none selected.
						theActivity.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								theActivity.tvHometjName.setText(theActivity.adapter_zhongbang.getItem(position).getName());
								
								for(int i=0;i<theActivity.rgtuijian.getChildCount();i++){
									if(i==position)
										theActivity.rgtuijian.getChildAt(i).setSelected(true);
									else
										theActivity.rgtuijian.getChildAt(i).setSelected(false);
								}
							}
							
							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								
							}
						});
						
						// Must be set before audoGallery starts, because each tick compares
						// gallerypisition with count.
						theActivity.count = theActivity.adapter_zhongbang.getCount();
						theActivity.gallery.setSelection(theActivity.gallerypisition);
						
						//启动自动滚动
						theActivity.audoGallery();
	
						JSONArray updatetoday=jsonObject.getJSONArray("updatetoday");
						ArrayList<ArticleUpdate> listupdate=new ArrayList<ArticleUpdate>();
						for (int i = 0; i < updatetoday.length(); i++) {
							JSONObject obj = updatetoday.getJSONObject(i);
							listupdate.add(new ArticleUpdate(obj.getInt("id"), obj.getString("Name"),obj.getInt("cId"),obj.getInt("cIndex"),obj.getString("cName")));
						}
					
						// Replaces any earlier adapter; footer pages from message 13 then append
						// to this one.
						theActivity.adapter_update = new HomeUpdateAdapter(theActivity, listupdate);
						theActivity.lvIndexUpdate.setAdapter(theActivity.adapter_update);
						
						JSONArray hot=jsonObject.getJSONArray("hot");
						for (int i = 0; i < hot.length(); i++) {
							// At most five entries (indices 0 to 4) go into each list from hot to
							// hits; an array of 8 adds 5.
							if(i>4) break;
							JSONObject obj = hot.getJSONObject(i);
							theActivity.adapter_hot.addNewItem(new ArticleNormal(obj.getInt("id"), obj.getString("Name"),obj.getString("content"),obj.getString("image"),obj.getString("authorName"),obj.getString("contentTypeStr"),0));
						}
						// notifyChange on the custom list follows each batch of additions so the
						// rows are redrawn.
						theActivity.lvIndexHot.notifyChange();
						
						JSONArray citylife=jsonObject.getJSONArray("citylife");
						for (int i = 0; i < citylife.length(); i++) {
							if(i>4) break;
							JSONObject obj = citylife.getJSONObject(i);
							theActivity.adapter_dushi.addNewItem(new ArticleNormal(obj.getInt("id"), obj.getString("Name"),obj.getString("content"),obj.getString("image"),obj.getString("authorName"),obj.getString("contentTypeStr"),0));
						}
						theActivity.lvIndexDushi.notifyChange();
						
						JSONArray shehui=jsonObject.getJSONArray("shehui");
						for (int i = 0; i < shehui.length(); i++) {
							if(i>4) break;
							JSONObject obj = shehui.getJSONObject(i);
							theActivity.adapter_shehui.addNewItem(new ArticleNormal(obj.getInt("id"), obj.getString("Name"),obj.getString("content"),obj.getString("image"),obj.getString("authorName"),obj.getString("contentTypeStr"),0));
						}
						theActivity.lvIndexShehui.notifyChange();
						
						JSONArray wanben=jsonObject.getJSONArray("wanben");
						for (int i = 0; i < wanben.length(); i++) {
							if(i>4) break;
							JSONObject obj = wanben.getJSONObject(i);
							theActivity.adapter_wanben.addNewItem(new ArticleNormal(obj.getInt("id"), obj.getString("Name"),obj.getString("content"),obj.getString("image"),obj.getString("authorName"),obj.getString("contentTypeStr"),0));
						}
						theActivity.lvIndexWanben.notifyChange();
						
						JSONArray free=jsonObject.getJSONArray("free");
						for (int i = 0; i < free.length(); i++) {
							if(i>4) break;
							JSONObject obj = free.getJSONObject(i);
							theActivity.adapter_free.addNewItem(new ArticleNormal(obj.getInt("id"), obj.getString("Name"),obj.getString("content"),obj.getString("image"),obj.getString("authorName"),obj.getString("contentTypeStr"),0));
						}
						theActivity.lvIndexFree.notifyChange();
						
						
						JSONArray hits=jsonObject.getJSONArray("hits");
						for (int i = 0; i < hits.length(); i++) {
							if(i>4) break;
							JSONObject obj = hits.getJSONObject(i);
							// Only this list passes viewcount as the last argument; the other home
							// lists pass 0.
							theActivity.adapter_hits.addNewItem(new ArticleNormal(obj.getInt("id"), obj.getString("Name"),obj.getString("content"),obj.getString("image"),obj.getString("authorName"),obj.getString("contentTypeStr"),obj.getInt("viewcount")));
						}
						theActivity.lvIndexHits.notifyChange();

						
						// No five-item limit here: every entry of jdwx and bjzm is added, and
						// replace removes each occurrence of 短篇 from Atype.
						JSONArray jdwx=jsonObject.getJSONArray("jdwx");
						for (int i = 0; i < jdwx.length(); i++) {
							JSONObject obj = jdwx.getJSONObject(i);
							theActivity.adapter_jdwx.addNewItem(new ArticleShort(obj.getInt("ID"), obj.getString("Aname"),obj.getString("authorName"),obj.getString("Atype").replace("短篇", ""),"",""));
						}
						theActivity.lvIndexJdwx.notifyChange();
						
						JSONArray bjzm=jsonObject.getJSONArray("bjzm");
						for (int i = 0; i < bjzm.length(); i++) {
							JSONObject obj = bjzm.getJSONObject(i);
							theActivity.adapter_bjzm.addNewItem(new ArticleShort(obj.getInt("ID"), obj.getString("Aname"),obj.getString("authorName"),obj.getString("Atype").replace("短篇", ""),"",""));
						}
						theActivity.lvIndexBjzm.notifyChange();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The screen appears only now, after the lists are filled or parsing has
					// stopped early; message 11 then hides the dialog shown in onCreate.
					theActivity.setContentView(theActivity.vgMain);
					sendEmptyMessage(11);
					break;
					
				case 2:
					// Parses a JSON array of channel entries into a new list. A parse error queues
					// 404 and then 11, and the 404 handler itself also queues an 11.
					pageData = b.getString("channeldushi");
					ArrayList<ArticleChannel> _listDushi=new ArrayList<ArticleChannel>();
					try {
						JSONArray arrDushi = new JSONArray(pageData);
						for (int i = 0; i < arrDushi.length(); i++) {
							JSONObject obj = arrDushi.getJSONObject(i);
							_listDushi.add(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						// The new adapter replaces whichever shehui or short adapter lvClassify
						// showed, and the item listener is replaced by one bound to this adapter.
						theActivity.c_dushi_adapter=new ChannelDushiAdapter(theActivity, _listDushi);
						theActivity.lvClassify.setAdapter(theActivity.c_dushi_adapter);
						
						theActivity.lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								// Because lvClassify has no header, the footer's position equals
								// the item count. Example: 20 items take positions 0 to 19, so a
								// tap at 20 is the footer and requests the next dushi page as
								// message 21.
								if(position==theActivity.c_dushi_adapter.getCount()){
									theActivity.dushi_page++;
									theActivity.myHandler.sendEmptyMessage(12);
									new Thread(){
										public void run() {
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("channeldushi", NetOperator.getDushiData(theActivity, 1, theActivity.dushi_page));
											msg.setData(b);
											msg.what = 21;
											theActivity.myHandler.sendMessage(msg);
										};}.start();
								}else{
									Intent intent = new Intent(theActivity,NovelActivity.class);
									intent.putExtra("aid", id);
									theActivity.startActivity(intent);
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 3:
					// Same flow as message 2, with shehui keys and 31 as the code for following
					// pages.
					pageData = b.getString("channelshehui");
					ArrayList<ArticleChannel> _listShehui=new ArrayList<ArticleChannel>();
					try {
						JSONArray arrShehui = new JSONArray(pageData);
						for (int i = 0; i < arrShehui.length(); i++) {
							JSONObject obj = arrShehui.getJSONObject(i);
							_listShehui.add(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						theActivity.c_shehui_adapter = new ChannelShehuiAdapter(theActivity, _listShehui);
						theActivity.lvClassify.setAdapter(theActivity.c_shehui_adapter);
						
						theActivity.lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
								if(position==theActivity.c_shehui_adapter.getCount()){
									theActivity.shehui_page++;
									theActivity.myHandler.sendEmptyMessage(12);
									new Thread(){
										public void run() {
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("channelshehui", NetOperator.getShehuiData(theActivity, 1, theActivity.shehui_page));
											msg.setData(b);
											msg.what = 31;
											theActivity.myHandler.sendMessage(msg);
										};}.start();
								}else{
									Intent intent = new Intent(theActivity,NovelActivity.class);
									intent.putExtra("aid", id);
									theActivity.startActivity(intent);
								}
							}
						});						
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
				case 4:
					pageData = b.getString("channelwanben");
					ArrayList<ArticleChannel> _listWanben=new ArrayList<ArticleChannel>();
					try {
						JSONArray arrWanben = new JSONArray(pageData);
						for (int i = 0; i < arrWanben.length(); i++) {
							JSONObject obj = arrWanben.getJSONObject(i);
							_listWanben.add(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						// Later pages reuse the wanben_sort chosen in rgwanben, so they follow the
						// sort shown on screen.
						theActivity.c_wanben_adapter = new ChannelWanbenAdapter(theActivity, _listWanben);
						theActivity.lvChannelWanben.setAdapter(theActivity.c_wanben_adapter);
						
						theActivity.lvChannelWanben.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								if(position==theActivity.c_wanben_adapter.getCount()){
									theActivity.wanben_page++;
									theActivity.myHandler.sendEmptyMessage(12);
									new Thread(){
										public void run() {
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("channelwanben", NetOperator.getWanben(theActivity, theActivity.wanben_sort, theActivity.wanben_page));
											msg.setData(b);
											msg.what = 41;
											theActivity.myHandler.sendMessage(msg);
										};}.start();
								}else{
									Intent intent = new Intent(theActivity,NovelActivity.class);
									intent.putExtra("aid", id);
									theActivity.startActivity(intent);
								}
							}
						});						
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
				case 5:
					pageData = b.getString("channelpaihang");
					ArrayList<ArticleChannel> _listPaihang=new ArrayList<ArticleChannel>();
					try {
						JSONArray arrPaihang = new JSONArray(pageData);
						for (int i = 0; i < arrPaihang.length(); i++) {
							JSONObject obj = arrPaihang.getJSONObject(i);
							_listPaihang.add(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						// Later pages reuse paihang_sort, as the wanben list does with its own
						// sort.
						theActivity.c_paihang_adapter = new ChannelPaihangAdapter(theActivity, _listPaihang);
						theActivity.lvChannelPaihang.setAdapter(theActivity.c_paihang_adapter);
						
						theActivity.lvChannelPaihang.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								if(position==theActivity.c_paihang_adapter.getCount()){
									theActivity.paihang_page++;
									theActivity.myHandler.sendEmptyMessage(12);
									new Thread(){
										public void run() {
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("channelpaihang", NetOperator.getPaihang(theActivity, theActivity.paihang_sort, theActivity.paihang_page));
											msg.setData(b);
											msg.what = 51;
											theActivity.myHandler.sendMessage(msg);
										};}.start();
								}else{
									Intent intent = new Intent(theActivity,NovelActivity.class);
									intent.putExtra("aid", id);
									theActivity.startActivity(intent);
								}
							}
						});	
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
				case 6:
					// Builds ArticleChannel items for the hot list. There is no footer, and a
					// parse error only logs, with no 404 alert.
					pageData = b.getString("hotsearch");
					ArrayList<ArticleChannel> _listHotSearch=new ArrayList<ArticleChannel>();
					try {
						JSONArray arrHotSearch = new JSONArray(pageData);
						for (int i = 0; i < arrHotSearch.length(); i++) {
							JSONObject obj = arrHotSearch.getJSONObject(i);
							_listHotSearch.add(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						SearchHotAdapter search_hot_adapter = new SearchHotAdapter(theActivity, _listHotSearch);
						theActivity.lvHotSearch.setAdapter(search_hot_adapter);
						theActivity.lvHotSearch.setOnItemClickListener(new OtherListView.myOnItemClickListener() {			
							@Override
							public void onItemClick(ViewGroup parent, View view, int position,long id) {
								Intent intent = new Intent(theActivity,NovelActivity.class);
								intent.putExtra("aid", id);
								theActivity.startActivity(intent);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendEmptyMessage(11);
					break;
					
				case 7:
					pageData = b.getString("shortarticle");
					ArrayList<ArticleShort> listShortArticle = new ArrayList<ArticleShort>();
					try {
						JSONArray arrShortArticle = new JSONArray(pageData);
						for (int i = 0; i < arrShortArticle.length(); i++) {
							JSONObject obj = arrShortArticle.getJSONObject(i);
							// ArticleShort gets an empty third argument and CreateTime here, while
							// the home jdwx and bjzm lists pass authorName in the third place and
							// an empty string in the last.
							listShortArticle.add(new ArticleShort(obj.getInt("ID"),obj.getString("Aname"),"",obj.getString("Atype").replace("短篇", ""),"",obj.getString("CreateTime")));
						}
						theActivity.short_adapter = new ShortArticleAdapter(theActivity, listShortArticle);
						theActivity.lvClassify.setAdapter(theActivity.short_adapter);
						
						theActivity.lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								// Same footer test as in message 2: a position equal to
								// short_adapter's count means the footer was tapped.
								if(position==theActivity.short_adapter.getCount()){
									theActivity.short_page++;
									theActivity.myHandler.sendEmptyMessage(12);
									new Thread(){
										public void run() {
											Message msg = new Message();
											Bundle b = new Bundle();
											b.putString("shortarticle", NetOperator.getShortArticle(theActivity, 1, theActivity.short_page));
											msg.setData(b);
											msg.what = 71;
											theActivity.myHandler.sendMessage(msg);
										};}.start();
								}else{
									Intent intent = new Intent(theActivity,ShortActivity.class);
									intent.putExtra("aid", id);
									intent.putExtra("name",theActivity.short_adapter.getItem(position).getName());
									theActivity.startActivity(intent);
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 11:
					// Hides the dialog without discarding it, so message 12 can show it again.
					if(theActivity.mDialog!=null){
						theActivity.mDialog.dismiss();
					}
					break;
					
				case 12:
					// Three states: with no dialog, one is created and shown; a showing dialog is
					// hidden; a hidden dialog is shown again. Callers send 12 before a request,
					// when message 11 has already hidden the dialog, so it shows, and the
					// response's 11 hides it.
					if(theActivity.mDialog==null){
						theActivity.mDialog = new LoadingDialog(theActivity.getParent(), R.style.LoadingDialog);
						theActivity.mDialog.show();
						theActivity.mDialog.setMsg("正在加载...");
					}else if(theActivity.mDialog.isShowing()){
						theActivity.mDialog.dismiss();
					}else{
						theActivity.mDialog.show();
						theActivity.mDialog.setMsg("正在加载...");
					}
					break;
					
				case 13:
					// Appends to the adapter message 1 set, instead of replacing it; a parse error
					// only logs.
					pageData = b.getString("updatedata");
					try {
						JSONArray arrUpdate = new JSONArray(pageData);
						for (int i = 0; i < arrUpdate.length(); i++) {
							JSONObject obj = arrUpdate.getJSONObject(i);
							theActivity.adapter_update.addNewItem(new ArticleUpdate(obj.getInt("id"), obj.getString("Name"),obj.getInt("cId"),obj.getInt("cIndex"),obj.getString("cName")));
						}
						theActivity.lvIndexUpdate.notifyChange();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendEmptyMessage(11);
					break;
					
				case 14:
					// Swaps in a new dialog, so the message 11 after the search result hides this
					// one.
					if(theActivity.mDialog!=null)
						theActivity.mDialog.dismiss();
					theActivity.mDialog = new LoadingDialog(theActivity.getParent(), R.style.LoadingDialog);
					theActivity.mDialog.show();
					theActivity.mDialog.setMsg("正在搜索...");
					break;
					
				case 15:
					// Sent with a 2000 ms delay by applicationExit; after it, the next back press
					// counts as a first press again.
					theActivity.isExit=false;
					break;
					
				case 21:
					// Appends to c_dushi_adapter, the adapter whose footer tap sent this request,
					// and refreshes it in place.
					pageData = b.getString("channeldushi");
					try {
						JSONArray arrDushi = new JSONArray(pageData);
						for (int i = 0; i < arrDushi.length(); i++) {
							JSONObject obj = arrDushi.getJSONObject(i);
							theActivity.c_dushi_adapter.addNewItem(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						theActivity.c_dushi_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 31:
					// Appends to c_shehui_adapter, the adapter that message 3 set.
					pageData = b.getString("channelshehui");
					try {
						JSONArray arrShehui = new JSONArray(pageData);
						for (int i = 0; i < arrShehui.length(); i++) {
							JSONObject obj = arrShehui.getJSONObject(i);
							theActivity.c_shehui_adapter.addNewItem(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						theActivity.c_shehui_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 41:
					// Appends to c_wanben_adapter with the page fetched under the current
					// wanben_sort.
					String pageData1 = b.getString("channelwanben");
					try {
						JSONArray arrWanben = new JSONArray(pageData1);
						for (int i = 0; i < arrWanben.length(); i++) {
							JSONObject obj = arrWanben.getJSONObject(i);
							theActivity.c_wanben_adapter.addNewItem(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						theActivity.c_wanben_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 51:
					// Appends to c_paihang_adapter with the page fetched under the current
					// paihang_sort.
					String pageData2 = b.getString("channelpaihang");
					try {
						JSONArray arrPaihang = new JSONArray(pageData2);
						for (int i = 0; i < arrPaihang.length(); i++) {
							JSONObject obj = arrPaihang.getJSONObject(i);
							theActivity.c_paihang_adapter.addNewItem(new ArticleChannel(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
									obj.getString("image"),obj.getBoolean("IsCollected"),obj.getInt("userShoucang"),obj.getInt("UserTuijian"),
									obj.getInt("commentCount"),obj.getInt("viewCount")));
						}
						theActivity.c_paihang_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 61:
					String searchData = b.getString("searchdata");
					try {	
						JSONArray arrSearch=new JSONArray(searchData);
						// The title counts only the page just received, so a second page of 10
						// results shows 10. An empty first page hides the list; an empty later page
						// leaves the results shown.
						if(arrSearch.length()>0){
							theActivity.lvSearch.setVisibility(View.VISIBLE);
							theActivity.tvSearchTitle.setText("共"+arrSearch.length()+"个搜索结果");
							
							for (int i = 0; i < arrSearch.length(); i++) {
								JSONObject obj = arrSearch.getJSONObject(i);
								// lengthType is kept for the click test that picks ShortActivity
								// or NovelActivity.
								theActivity.search_adapter.addNewItem(new ArticleSearch(obj.getInt("id"),obj.getString("Name"),obj.getString("authorName"),obj.getString("content"),
										obj.getString("image"),obj.getInt("lengthType")));
							}
							theActivity.lvSearch.notifyChange();
						}else if(theActivity.search_adapter.getCount()==0){
							theActivity.lvSearch.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sendEmptyMessage(11);
					break;
					
				case 71:
					// Appends the next page of short articles to short_adapter.
					String moreShortArticle = b.getString("shortarticle");
					try {
						JSONArray arrShortArticle = new JSONArray(moreShortArticle);
						for (int i = 0; i < arrShortArticle.length(); i++) {
							JSONObject obj = arrShortArticle.getJSONObject(i);
							theActivity.short_adapter.addNewItem(new ArticleShort(obj.getInt("ID"),obj.getString("Aname"),"",obj.getString("Atype").replace("短篇", ""),"",obj.getString("CreateTime")));
						}
						theActivity.short_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						sendEmptyMessage(404);
					}
					sendEmptyMessage(11);
					break;
					
				case 404://打开提示框
					// Hides the loading dialog first, then shows the alert through showMsg.
					sendEmptyMessage(11);
					theActivity.showMsg("网络未正常连接或存在异常！");
					break;
				}
		}		
	}
	
	/**
	 * Null while auto-scroll is stopped; the gallery's touch listener cancels and clears it on
	 * touch and starts a new one on release.
	 */
	private Timer autoGallery;
	/**
	 * Item count of adapter_zhongbang, set in message 1.
	 */
	private int count;
	
	//自动滚动
	final void audoGallery(){
		// Each call makes a new Timer whose task first fires after 3000 ms and then every 3000 ms.
		// The task runs on the timer's own thread, so it only changes the index and posts message
		// 0.
		autoGallery=new Timer();
		autoGallery.schedule(new TimerTask() {			
			@Override
			public void run() {
				// Advances and wraps at count-1. Example with count 4: 0, 1, 2, 3, then 0. With
				// count 0 or 1 the index stays 0.
				if (gallerypisition < count-1) {
					gallerypisition++;
				} else {
					gallerypisition = 0;
				}
				myHandler.sendEmptyMessage(0);
			}
		}, 3000, 3000);
	}
	
	/**
	 * Modal alert using this activity as its context, with one button that dismisses it.
	 */
	private void showMsg(String strMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		builder.setMessage(strMsg);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	// 监听按键
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // 屏蔽back键  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // Back is handled here and never passed to super.onKeyDown; other keys get the default
            // handling.
            applicationExit();  
            return false;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  
    
    /**
     * Two back presses within two seconds end the process. Example: presses at 0 s and 1.5 s exit;
     * a press at 2.5 s comes after message 15 has reset isExit, so it only shows the toast again.
     */
    public void applicationExit(){  
        if (!isExit) {  
            isExit = true;  
            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
                    Toast.LENGTH_SHORT).show();  
            // 利用handler延迟发送更改状态信息  
            myHandler.sendEmptyMessageDelayed(15, 2000);  
        } else {  
            // Ends the whole process rather than finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());  
            System.exit(0);  
        }  
    }
	
	@Override
	protected void onDestroy() {
		// Hides the dialog and stops the timer so no further message 0 is posted; messages already
		// in the queue are not removed here.
		if(mDialog!=null)
			mDialog.dismiss();
		if(autoGallery!=null)
			autoGallery.cancel();
		super.onDestroy();
	}
	
	/*======================ViewPager========================*/
	private class GuidePageAdapter extends PagerAdapter {

		// 返回view的个数
		@Override
		public int getCount() {
			// Always 5, the pages added in onCreate.
			return pageViews.size();
		}

		// 判断view是否与该对象对应
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the default result; pages are never removed from pageViews, so their positions
			// do not change.
			return super.getItemPosition(object);
		}

		// 删除位置为position的view
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		// 初始化位置为position的view
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));

			// The view is both added to the container and returned as the key that
			// isViewFromObject compares.
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	// 接口OnPageChangeListener的实现
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,	int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Expects exactly five top-nav buttons, one per page. The page's button is checked, so
			// that tapping the button checked before a swipe still moves the pager. The selected button gets
			// red text and the topnavbg2 background; every other one gets blue text and topnavbg.
			rgtopnav.check(rgtopnav.getChildAt(position).getId());
			for(int i=0;i<5;i++){
				rgtopnav.getChildAt(position).setSelected(true);
				((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_red));
				((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setBackgroundResource(R.drawable.topnavbg2);
				if(position!=i){
					rgtopnav.getChildAt(i).setSelected(false);
					((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setTextColor(getResources().getColor(R.color.cc222_blue));
					((RadioButton)findViewById(rgtopnav.getChildAt(i).getId())).setBackgroundResource(R.drawable.topnavbg);
				}
			}
			// Page 0 needs no action. Pages 1 to 4 start their first load only when nothing is
			// chosen on them yet.
			switch(position){
			case 1:
				// getCheckedRadioButtonId gives -1 when nothing is checked. A first visit then
				// checks child 0, which runs the rgclassify listener and its first request; with
				// isjdwx set, child 2 is checked instead, and the flag is cleared for later
				// visits.
				int classify_checkedid=rgclassify.getCheckedRadioButtonId();
				if(classify_checkedid>0 || isjdwx){
					
				}else{
					((RadioButton)findViewById(rgclassify.getChildAt(0).getId())).setChecked(true);
				}
				if(isjdwx){
					((RadioButton)findViewById(rgclassify.getChildAt(2).getId())).setChecked(true);
				}
				isjdwx=false;
				break;
			case 2:
				// On the first visit, checking child 0 runs the rgpaihang listener, which requests
				// sort 1 or whatever code that button maps to.
				int paihang_checkedid=rgpaihang.getCheckedRadioButtonId();
				if(paihang_checkedid>0){
					
				}else{
					((RadioButton)findViewById(rgpaihang.getChildAt(0).getId())).setChecked(true);
				}
				break;
			case 3:
				// On the first visit, checking child 0 runs the rgwanben listener and its first
				// request.
				int wanben_checkedid=rgwanben.getCheckedRadioButtonId();
				if(wanben_checkedid>0){
					
				}else{					
					((RadioButton)findViewById(rgwanben.getChildAt(0).getId())).setChecked(true);
				}
				break;
			case 4:
				// Checking the box runs its listener, which fetches the hot-search list.
				if(!ckHotSearch.isChecked()){
					ckHotSearch.setChecked(true);
				}
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start under the app name plus the class name with its package prefix
		// removed, here BookStore; onPause reports the end under the same label.
		StatService.onPageStart(this, getString(R.string.app_name)+" "+getClass().getName().replace("com.cc222.book.reader.", ""));

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, getString(R.string.app_name)+" "+getClass().getName().replace("com.cc222.book.reader.", ""));
	}
	
}
