/*
 * Builds a full-width popup reader menu from one inflated layout and passes its events outward
 * through three small callback interfaces. Plain buttons and radio buttons all land in onClick,
 * which forwards their view id to the button listener. The exceptions are the two hot/new tabs,
 * which only swap which of two grids is visible. The brightness seek bar, the bottom grid and the
 * hot/new grids report through their own listeners, each kept in a field and checked for null when
 * the event arrives. All four panels start hidden, and setSelection or setHotData choose which to
 * reveal; setHotData also fills both article grids from a JSON array.
 */
package com.cc222.book.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cc222.adapter.AsyncImageLoader;
import com.cc222.model.Article;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMenu extends PopupWindow implements View.OnClickListener {
    /**
     * Receives the resource id of the clicked view, so callers compare it against the same R.id
     * constants that onClick lists.
     */
    public interface MyButtonClickListener{  
        abstract void onClick(int buttonID);  
    }
	/**
	 * Receives the raw seek bar progress, the same number written into the brightness label.
	 */
	public interface MySeekBarChangeListener{  
        abstract void onChanged(int Value);  
    }
	/**
	 * Receives a grid position for the bottom menu, but an article id for the hot and new grids.
	 */
	public interface MyGridItemClickListener{
		abstract void onItemClick(int position);
	}
	private LayoutInflater inflater;
	private Button btnBack;
	private Button btnMulu;
	private Button btnMark;
	
	private Button btnAddFontSize;
	private Button btnCutFontSize;
	
	private RadioButton rbtnHot;
	private RadioButton rbtnNew;
	private RadioButton rbtnLineSpace1;
	private RadioButton rbtnLineSpace2;
	private RadioButton rbtnLineSpace3;
	private RadioButton rbtnBgColor1;
	private RadioButton rbtnBgColor2;
	private RadioButton rbtnBgColor3;
	private RadioButton rbtnBgColor4;
	private RadioButton rbtnBgColor5;
	private RadioButton rbtnBgColor6;
	
	private TextView tvBrightness;
	private SeekBar seekBarBrightness;
	
	private MyButtonClickListener onButtonClickListener;
	private MySeekBarChangeListener onChangeListener;
	private MyGridItemClickListener onItemClickListener;
	/**
	 * The hot and new grids keep separate fields so that registering one never replaces the
	 * other's callback.
	 */
	private MyGridItemClickListener onItemClickListener1;
	private MyGridItemClickListener onItemClickListener2;
	
	private GridView gvBottom;
	private GridView gvHot;
	private GridView gvNew;
	
	private RelativeLayout rlTop;	//顶部菜单
	private RelativeLayout rlHotAndNew;	//热门作品和最新作品
	
	private LinearLayout llSetting;	//中间个性设置
	private LinearLayout llListen;	//听书栏
	
	public ReadMenu(Context mContext) {
		super(mContext);
		inflater = LayoutInflater.from(mContext);
		// Inflated without a parent because the popup, not a view hierarchy, holds this layout;
		// setContentView below attaches it.
		final View menu_layout = inflater.inflate(R.layout.readmenu, null);
		// The layout must be focusable in touch mode to receive key events, which the MENU-key
		// listener below depends on.
		menu_layout.setFocusable(true);
		menu_layout.setFocusableInTouchMode(true);
		menu_layout.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Only key-down is handled, and true is returned only when a dismiss actually
				// happened, so other keys and the up event keep their default handling.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						if (isShowing()) {
							dismiss();
							ret = true;
						}
					}
				}
				return ret;
			}
		});
		
		btnBack = (Button) menu_layout.findViewById(R.id.btn_Back);
		btnBack.setOnClickListener(this);
		btnMulu = (Button) menu_layout.findViewById(R.id.btn_mulu);
		btnMulu.setOnClickListener(this);
		btnMark = (Button) menu_layout.findViewById(R.id.btn_mark);
		btnMark.setOnClickListener(this);
				
		btnAddFontSize = (Button) menu_layout.findViewById(R.id.btnAddFontSize);
		btnAddFontSize.setOnClickListener(this);
		btnCutFontSize = (Button) menu_layout.findViewById(R.id.btnCutFontSize);
		btnCutFontSize.setOnClickListener(this);
		
		rbtnHot = (RadioButton) menu_layout.findViewById(R.id.rbtn_hot_article);
		rbtnHot.setOnClickListener(this);
		rbtnNew = (RadioButton) menu_layout.findViewById(R.id.rbtn_new_article);
		rbtnNew.setOnClickListener(this);
		rbtnLineSpace1 = (RadioButton) menu_layout.findViewById(R.id.rbtn_LineSpace1);
		rbtnLineSpace1.setOnClickListener(this);
		rbtnLineSpace2 = (RadioButton) menu_layout.findViewById(R.id.rbtn_LineSpace2);
		rbtnLineSpace2.setOnClickListener(this);
		rbtnLineSpace3 = (RadioButton) menu_layout.findViewById(R.id.rbtn_LineSpace3);
		rbtnLineSpace3.setOnClickListener(this);
		
		rbtnBgColor1 = (RadioButton) menu_layout.findViewById(R.id.rbtn_color1);
		rbtnBgColor1.setOnClickListener(this);
		rbtnBgColor2 = (RadioButton) menu_layout.findViewById(R.id.rbtn_color2);
		rbtnBgColor2.setOnClickListener(this);
		rbtnBgColor3 = (RadioButton) menu_layout.findViewById(R.id.rbtn_color3);
		rbtnBgColor3.setOnClickListener(this);
		rbtnBgColor4 = (RadioButton) menu_layout.findViewById(R.id.rbtn_color4);
		rbtnBgColor4.setOnClickListener(this);
		rbtnBgColor5 = (RadioButton) menu_layout.findViewById(R.id.rbtn_color5);
		rbtnBgColor5.setOnClickListener(this);
		rbtnBgColor6 = (RadioButton) menu_layout.findViewById(R.id.rbtn_color6);
		rbtnBgColor6.setOnClickListener(this);
		
		tvBrightness = (TextView) menu_layout.findViewById(R.id.tv_current_brightness);
		seekBarBrightness = (SeekBar) menu_layout.findViewById(R.id.seekbarBrightness);
		seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// Label and listener update on every progress change, including changes made in code,
			// so setting the progress programmatically also reports to the listener.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tvBrightness.setText(String.valueOf(progress));
				if (onChangeListener != null) {
					onChangeListener.onChanged(progress);
				}
			}
		});
		gvBottom = (GridView) menu_layout.findViewById(R.id.gv_read_botom_menu);
		// The bottom grid's adapter is fixed here; the hot and new grids get adapters only once
		// setHotData parses data.
		gvBottom.setAdapter(new bottomMenuAdapter());
		gvHot = (GridView) menu_layout.findViewById(R.id.gv_hot);
		gvNew = (GridView) menu_layout.findViewById(R.id.gv_new);
		
		rlTop = (RelativeLayout) menu_layout.findViewById(R.id.rl_top_menu);
		// Every panel starts hidden, so a fresh menu shows only the bottom grid until setSelection
		// or setHotData reveals one.
		rlTop.setVisibility(View.GONE);
		rlHotAndNew = (RelativeLayout) menu_layout.findViewById(R.id.rl_hotandnew);
		rlHotAndNew.setVisibility(View.GONE);
		
		llSetting = (LinearLayout) menu_layout.findViewById(R.id.ll_setting);
		llSetting.setVisibility(View.GONE);
		llListen = (LinearLayout) menu_layout.findViewById(R.id.ll_listen);
		llListen.setVisibility(View.GONE);
		
		// The popup window itself must be focusable to take key input for the listener above.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(menu_layout);
		this.setAnimationStyle(R.style.AnimationFadeBottom);
		// Full width, with height following content, so the popup grows and shrinks as panels are
		// shown or hidden.
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch(vid){
		case R.id.btn_Back:
		case R.id.btn_mulu:
		case R.id.btn_mark:
		case R.id.btnAddFontSize:
		case R.id.btnCutFontSize:
		case R.id.rbtn_LineSpace1:
		case R.id.rbtn_LineSpace2:
		case R.id.rbtn_LineSpace3:
		case R.id.rbtn_color1:
		case R.id.rbtn_color2:
		case R.id.rbtn_color3:
		case R.id.rbtn_color4:
		case R.id.rbtn_color5:
		case R.id.rbtn_color6:
			if(onButtonClickListener!=null){
				onButtonClickListener.onClick(vid);
			}
			break;
		case R.id.rbtn_hot_article:
			gvHot.setVisibility(View.VISIBLE);
			gvNew.setVisibility(View.GONE);
			break;
		case R.id.rbtn_new_article:
			gvHot.setVisibility(View.GONE);
			gvNew.setVisibility(View.VISIBLE);
			break;
		}
	}
	public void setBottomItemClickListener(MyGridItemClickListener onClickListener){
		this.onItemClickListener = onClickListener;
		// A new item listener is installed on each call, but it reads the field at click time, so
		// a later call with null silences clicks.
		gvBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(position);
				}
			}
		});
	}
	public void setHotItemClickListener(MyGridItemClickListener onClickListener){
		this.onItemClickListener1 = onClickListener;
		gvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onItemClickListener1!=null){
					// Passes the adapter's item id, which HotAndNewAdapter.getItemId makes the
					// article id, rather than the grid position.
					onItemClickListener1.onItemClick((int)id);
				}
			}
		});
	}
	public void setNewItemClickListener(MyGridItemClickListener onClickListener){
		this.onItemClickListener2 = onClickListener;
		gvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onItemClickListener2!=null){
					onItemClickListener2.onItemClick((int)id);
				}
			}
		});
	}
	public void setBrightnessChangeListener(MySeekBarChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	public void setClickListener(MyButtonClickListener onClickListener){
		this.onButtonClickListener = onClickListener;
	}
	/**
	 * 设置展示菜单
	 */
	public void setSelection(int position) {
		// Position 1 hides every panel, 2 shows the top bar with the listen panel, and 3 shows the
		// top bar with settings. Any other value leaves visibility unchanged but still refreshes
		// the popup.
		if(position == 1){	//第一个菜单
			rlTop.setVisibility(View.GONE);
			llListen.setVisibility(View.GONE);
			llSetting.setVisibility(View.GONE);
			rlHotAndNew.setVisibility(View.GONE);
		}else if(position == 2){
			rlTop.setVisibility(View.VISIBLE);
			llListen.setVisibility(View.VISIBLE);
			llSetting.setVisibility(View.GONE);
			rlHotAndNew.setVisibility(View.GONE);
		}else if(position == 3){
			rlTop.setVisibility(View.VISIBLE);
			llListen.setVisibility(View.GONE);
			llSetting.setVisibility(View.VISIBLE);
			rlHotAndNew.setVisibility(View.GONE);
		}
		// Refreshes the popup so its wrap-content height follows the panels just shown or hidden.
		update();
	}
	public void setHotData(String data){
		// Empty text or anything containing an HTML tag is ignored, leaving panels and grids
		// untouched.
		if(data.equals("") || data.contains("<html>")){
			return;
		}
		ArrayList<Article> listhot = new ArrayList<Article>();
		ArrayList<Article> listnew = new ArrayList<Article>();
		try {
			JSONArray arr = new JSONArray(data);
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);
				// Indexes 0 to 3 go to the hot grid and the rest to the new grid; for example, a
				// 10-element array gives 4 hot and 6 new.
				if(i<=3){ 
					listhot.add(new Article(obj.getInt("id"),obj.getString("Name"),"","",""));
				}else{
					listnew.add(new Article(obj.getInt("id"),obj.getString("Name"),"","",""));
				}
			}
			// Reached only after the whole array parsed; a JSONException on any element skips
			// these steps, so previous adapters and visibility stay as they were.
			rlTop.setVisibility(View.VISIBLE);
			llListen.setVisibility(View.GONE);
			llSetting.setVisibility(View.GONE);
			rlHotAndNew.setVisibility(View.VISIBLE);
			HotAndNewAdapter adapter_hot = new HotAndNewAdapter(listhot);
			HotAndNewAdapter adapter_new = new HotAndNewAdapter(listnew);
			gvHot.setAdapter(adapter_hot);
			gvNew.setAdapter(adapter_new);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each instance owns its own image loader and shows one list of articles.
	 */
	class HotAndNewAdapter extends BaseAdapter{
		private ArrayList<Article> articles; 
		private AsyncImageLoader asyncImageLoader;
		
		public HotAndNewAdapter(ArrayList<Article> listdata){
			articles = listdata;
			asyncImageLoader = new AsyncImageLoader();
		}
		
		public int getCount() {
			return articles.size();
		}
		@Override
		public Article getItem(int position) {
			return articles.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The article id serves as item id, which the hot/new click listeners hand to callers.
			return articles.get(position).getId();
		}
		
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a reused convertView keeps its views, and only its image and name
			// are overwritten below.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.read_hot_item, null);
			}
			Article article = getItem(position);
			if(article!=null){
				ImageView imageview = (ImageView)convertView.findViewById(R.id.iv_coverimg);
				String defaultUrl = "http://images.example/bookimg/"+article.getId()+".jpg!80";
				String imageUrl;
				// A missing, empty or literal "null" cover path falls back to an address built
				// from the article id; otherwise the cover path is appended to the image host.
				// Both forms end with the same size suffix.
				if(article.getCoverimg()== null || article.getCoverimg().equals("") || article.getCoverimg().equals("null")){
					imageUrl = "http://images.example/bookimg/"+article.getId()+".jpg!80";
				}else{
					imageUrl = "http://images.example"+article.getCoverimg()+"!80";
				}
				// A non-null return is shown at once; the callback sets a bitmap that the loader
				// delivers later on the ImageView it was given.
				Bitmap bitmap = asyncImageLoader.loadBitmap(imageview,imageUrl, new AsyncImageLoader.ImageCallBack() {
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if(bitmap!=null){
					imageview.setImageBitmap(bitmap);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.tv_articleName);
				tv.setText(getItem(position).getName());
			}
			return convertView;
		}
	}
	/**
	 * Four fixed entries. Labels and icons are parallel arrays indexed by position, so they must
	 * keep the same length and order. This index, 0 to 3, is the position handed to the
	 * bottom-grid callback.
	 */
	class bottomMenuAdapter extends BaseAdapter{
		private String[] items = new String[]{"读者热捧","夜间模式","听书模式","个性设置"};
		private Integer[] imgs = {R.drawable.hot,R.drawable.night,R.drawable.listen,R.drawable.setting};  
		
		public int getCount() {
			return items.length;
		}
		@Override
		public Object getItem(int position) {
			// Both item and id are simply the position, as no other data backs these entries.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(R.layout.readbtmenu_item, null);
			}
			ImageView imageview = (ImageView)convertView.findViewById(R.id.iv_bottom_item);
			imageview.setImageResource(imgs[position]);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_bottom_item);
			tv.setText(items[position]);
			return convertView;
		}
}
	
}
