/*
 * Lists selectable payment amounts, each as a yuan label, with at most one marked as checked. The
 * amounts array is the data and a parallel Vector of flags decides each row's colors;
 * changeChecked and clearChecked rewrite the flags and then notify so visible rows redraw.
 */
package com.cc222.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc222.book.reader.R;

import java.util.Vector;

public class PayAmountAdapter extends BaseAdapter {
	
	private Context mContext;// 上下文对象
	private LayoutInflater cInflater;
	/**
	 * Replaced by the amts argument in the constructor.
	 */
	private int[] amounts = new int[]{50,100,300,500};
	private Vector<Boolean> item_checked = new Vector<Boolean>();
	
	/**
	 * count sizes the flag vector and must be at least amts.length, or getView and changeChecked
	 * index past the vector and throw.
	 */
	public PayAmountAdapter(Context context,int[] amts,int count) {
		this.mContext = context;
		this.cInflater = LayoutInflater.from(context);
		this.amounts = amts;
		for(int i=0;i<count;i++)
			item_checked.add(false);
	}

	@Override
	public int getCount() {
		return amounts.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// The id is the amount itself, e.g. position 1 of {50,100,300,500} gives 100.
		return amounts[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.payamount_item, null);
		}
		
		if(item_checked.get(position)){
			((TextView) convertView.findViewById(R.id.tv_amount)).setText(String.valueOf(amounts[position])+"元");
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.cc222_red));
			((TextView) convertView.findViewById(R.id.tv_amount)).setTextColor(mContext.getResources().getColor(R.color.cc222_red));
		}else{
			((TextView) convertView.findViewById(R.id.tv_amount)).setText(String.valueOf(amounts[position])+"元");
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.cc222_gray1));
			((TextView) convertView.findViewById(R.id.tv_amount)).setTextColor(mContext.getResources().getColor(R.color.cc222_gray1));
		}
		return convertView;
	}
	
	/**
	 * Clears every other flag, then sets this one; with four items, changeChecked(2) leaves the
	 * flags false, false, true, false.
	 */
	public void changeChecked(int position){
		for(int i=0;i<getCount();i++){
			if(i!=position)
				item_checked.setElementAt(false, i);
		}
		item_checked.setElementAt(true, position);
		this.notifyDataSetChanged();
	}
	
	public void clearChecked(){
		for(int i=0;i<getCount();i++){
			item_checked.setElementAt(false, i);
		}
		this.notifyDataSetChanged();
	}

}
