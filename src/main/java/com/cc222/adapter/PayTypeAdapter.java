/*
 * Presents five payment methods, each with an icon and a Chinese name, where the chosen method
 * switches to an alternate icon. Three parallel arrays hold the normal icons, the selected icons
 * and the names, all indexed by position, and a Vector of five flags records which one is
 * selected.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc222.book.reader.R;

import java.util.Vector;

public class PayTypeAdapter extends BaseAdapter {
	
	private Integer[] imgs = new Integer[]{R.drawable.alipay1,R.drawable.upmp1,R.drawable.mobile1,R.drawable.unicom1,R.drawable.telecom1};
	private Integer[] imgs2 = new Integer[]{R.drawable.alipay2,R.drawable.upmp2,R.drawable.mobile2,R.drawable.unicom2,R.drawable.telecom2};
	private String[] paytype = new String[]{"支付宝","手机银联","移动充值卡","联通充值卡","电信充值卡"};
	private Vector<Boolean> imgs_checked = new Vector<Boolean>();
	private LayoutInflater cInflater;
	
	public PayTypeAdapter(Context context) {
		this.cInflater = LayoutInflater.from(context);
		// The flag count is fixed at five to match the three arrays; changing the arrays' length
		// needs this loop changed too.
		for(int i=0;i<5;i++)
			imgs_checked.add(false);
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.paytype_item, null);
		}
		
		if(imgs_checked.get(position)){
			ImageView imageview = (ImageView)convertView.findViewById(R.id.iv_paytype_item);
			imageview.setImageResource(imgs2[position]);
		}else{
			ImageView imageview = (ImageView)convertView.findViewById(R.id.iv_paytype_item);
			imageview.setImageResource(imgs[position]);
		}
		((TextView) convertView.findViewById(R.id.tv_paytype_name)).setText(paytype[position]);
	    
		return convertView;
	}
	
	
	/**
	 * Leaves exactly one flag set and notifies, so getView shows the selected icon only for that
	 * row.
	 */
	public void changeChecked(int position){
		for(int i=0;i<getCount();i++){
			if(i!=position){
				imgs_checked.setElementAt(false, i);
			}
		}
		imgs_checked.setElementAt(true, position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Swaps the icon on the given view directly without touching the flags, so the next getView
	 * for that row draws it from imgs_checked again; an out-of-range position changes nothing.
	 */
	public void changeState(int position,ImageView iv){
		for(int i=0;i<getCount();i++){
			if(position==i){
				iv.setImageResource(imgs2[i]);
				iv.postInvalidate();
			}
		}
	}

}
