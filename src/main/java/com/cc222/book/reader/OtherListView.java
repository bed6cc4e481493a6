package com.cc222.book.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A list that does not scroll by itself, for use inside scroll views: the header views, then one
 * row per adapter item, then the footer view, stacked vertically. Rows are rebuilt by
 * notifyChange.
 */
public class OtherListView extends LinearLayout {
	private BaseAdapter adapter;
	private ArrayList<View> headerViews = new ArrayList<View>();
	private View footerView;
	private View.OnClickListener footerViewListener;
	private myOnItemClickListener onItemClickListener;

	public OtherListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void addHeaderView(View v) {
		headerViews.add(v);
		notifyChange();
	}

	public void initFooterView(View v) {
		footerView = v;
		footerView.setOnClickListener(footerViewListener);
		notifyChange();
	}

	public void setFooterViewListener(View.OnClickListener listener) {
		footerViewListener = listener;
		if (footerView != null) {
			footerView.setOnClickListener(listener);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		notifyChange();
	}

	/**
	 * Takes effect at once, for the rows already shown too.
	 */
	public void setOnItemClickListener(myOnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Rebuilds all rows from the adapter's current items.
	 */
	public void notifyChange() {
		removeAllViews();
		for (View header : headerViews) {
			addView(header);
		}
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				final View row = adapter.getView(i, null, this);
				final int position = i;
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(OtherListView.this, row, position,
									adapter.getItemId(position));
						}
					}
				});
				addView(row);
			}
		}
		if (footerView != null) {
			addView(footerView);
		}
	}

	public interface myOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, long id);
	}
}
