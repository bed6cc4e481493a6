/*
 * Builds an OtherListView the way the book store builds its update list, with a header, a footer
 * and a HomeUpdateAdapter of two rows, and checks how clicks are reported. Row clicks give the
 * item listener a position and id counted past the header. The footer goes to its own listener. A
 * row added to the adapter must appear before the footer after notifyChange.
 */
package com.cc222.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cc222.adapter.HomeUpdateAdapter;
import com.cc222.model.ArticleUpdate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherListViewTest {
	@Test
	public void rowsGiveAdapterPositionAndIdPastHeaderAndFooterTakesItsClick() {
		Context app = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(app);
		// Joined as the book store joins its updates list.
		OtherListView list = new OtherListView(app, null);
		list.addHeaderView(inflater.inflate(R.layout.home_update_header, null));
		View footer = inflater.inflate(R.layout.home_update_footer, null);
		list.initFooterView(footer);
		ArrayList<ArticleUpdate> items = new ArrayList<ArticleUpdate>();
		items.add(new ArticleUpdate(31, "甲", 1, 1, "一"));
		items.add(new ArticleUpdate(32, "乙", 2, 2, "二"));
		HomeUpdateAdapter adapter = new HomeUpdateAdapter(app, items);
		list.setAdapter(adapter);
		final List<String> got = new ArrayList<String>();
		list.setOnItemClickListener((parent, view, position, id) -> got.add(position + ":" + id));
		list.setFooterViewListener(v -> got.add("footer"));

		// Child 2 is the second item because child 0 is the header. The listener gets position 1
		// and the item's id, 32.
		list.getChildAt(2).performClick();
		footer.performClick();
		adapter.addNewItem(new ArticleUpdate(33, "丙", 3, 3, "三"));
		list.notifyChange();
		assertEquals("丙", ((TextView) list.getChildAt(3).findViewById(R.id.tv_ArticleName)).getText().toString());
		// The footer stays last, after the new third item.
		assertSame(footer, list.getChildAt(4));
		list.getChildAt(3).performClick();
		assertEquals("[1:32, footer, 2:33]", got.toString());
	}
}
