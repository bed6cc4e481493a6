/*
 * Robolectric tests of the book store as the second tab of the main screen, against the data the
 * test server serves. The tests cover the home lists and gallery, the classify, ranking, completed
 * and search tabs, cover loading in a recycled row, and the alert when nothing loads. store()
 * keeps the hosting MainActivity in a static field, and closeStore, run after every test, removes
 * its child activities. Helpers read the texts of a list, tap rows or the load-more footer, and
 * pop the intent started next to check its class and extras.
 */
package com.cc222.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc222.adapter.ChannelDushiAdapter;
import com.cc222.model.ArticleBase;
import com.cc222.model.ArticleChannel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
	@Rule
	public Host host = new Host();

	/**
	 * Runs even after a failed assertion, so a store opened by one test never keeps running into
	 * the next.
	 */
	@After
	public void tearDown() {
		closeStore();
	}

	/**
	 * Static because store and closeStore are static; it holds only the parent of the store opened
	 * last, and null means nothing is left to close.
	 */
	private static MainActivity main;

	/** The book store as the main screen shows it in its second tab. */
	static BookStore store() throws Exception {
		BookStore store = (BookStore) Host.tab(1);
		// The store runs inside MainActivity, the activity whose LocalActivityManager closeStore
		// empties.
		main = (MainActivity) store.getParent();
		return store;
	}

	/** Ends the store opened last, so that its gallery stops turning. */
	static void closeStore() {
		// Removes every child activity of the main screen, not just the store; resetting the field
		// makes a second call do nothing.
		if (main != null) main.getLocalActivityManager().removeAllActivities();
		main = null;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.settle();
	}

	/** Taps row i of an OtherListView that has the given number of header views. */
	static void tapRow(Activity a, int list, int headers, int i) {
		((OtherListView) a.findViewById(list)).getChildAt(headers + i).performClick();
	}

	private static void tapFooter(Activity a, int list) {
		// The footer is taken as the last child view, which assumes the whole list is laid out,
		// unlike the ListView overload below that uses adapter positions.
		OtherListView l = (OtherListView) a.findViewById(list);
		l.getChildAt(l.getChildCount() - 1).performClick();
		Host.settle();
	}

	/** The names of the books a ListView holds, in order. */
	private static List<String> names(ListView l) {
		// Positions whose item is not an ArticleBase are skipped, so the list and its size count
		// books only.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof ArticleBase) out.add(((ArticleBase) l.getItemAtPosition(i)).getName());
		return out;
	}

	private static void tapFooter(ListView l) {
		// The footer is the last adapter position, getCount() - 1; settle lets the next page
		// arrive.
		shadowOf(l).performItemClick(l.getCount() - 1);
		Host.settle();
	}

	static Intent next(Activity a, Class<?> c) {
		// Robolectric takes the intent off its queue, so each start can be checked only once and
		// the next call sees the following one.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static String fetch(String url) throws Exception {
		// A plain GET to the test server, used to check what the WebView was told to load.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The home page: featured gallery that moves on, updates and their footer, the lists, short stories. */
	@Test
	public void homeShowsListsAndOpensBooks() throws Exception {
		BookStore s = store();
		assertTrue(Host.dialogTexts().isEmpty());
		TextView featured = (TextView) s.findViewById(R.id.htjName);
		assertEquals("城市之光", featured.getText().toString());
		// Real time has to pass; after 3100 ms and a settle the featured name must have moved on
		// to the next book.
		Thread.sleep(3100);
		Host.settle();
		assertEquals("小镇来信", featured.getText().toString());

		List<String> updates = texts(s, R.id.lv_index_update);
		// The list's texts start with its header, then a book name and its chapter line.
		assertEquals(Arrays.asList("今日更新", "霓虹之下", "第18章  归途（2）"), updates.subList(0, 3));
		assertEquals(12, updates.size());
		tapFooter(s, R.id.lv_index_update);
		// From 12 texts to 22: the footer adds ten texts. Index 19 is then the name of the tenth
		// row if each row gives a name and then a chapter line, as above.
		assertEquals(22, texts(s, R.id.lv_index_update).size());
		assertEquals("江城往事", texts(s, R.id.lv_index_update).get(19));

		assertEquals("城市之光", texts(s, R.id.lv_index_hot).get(2));
		assertTrue(texts(s, R.id.lv_index_dushi).contains("霓虹之下"));
		// The radio button swaps the visible list, so the city list must no longer be shown.
		click(s, R.id.rdoshehui);
		assertTrue(texts(s, R.id.lv_index_shehui).contains("乡村教师"));
		assertFalse(s.findViewById(R.id.lv_index_dushi).isShown());
		click(s, R.id.rdofree);
		assertTrue(texts(s, R.id.lv_index_free).contains("人间烟火"));
		assertTrue(texts(s, R.id.lv_index_hits).contains("点击量: 980"));

		// The update list has one header view, so row 0 is child 1; the society list has none.
		tapRow(s, R.id.lv_index_update, 1, 0);
		assertEquals(4L, next(s, NovelActivity.class).getLongExtra("aid", 0));
		tapRow(s, R.id.lv_index_shehui, 0, 1);
		assertEquals(8L, next(s, NovelActivity.class).getLongExtra("aid", 0));
		tapRow(s, R.id.lv_index_jdwx, 0, 1);
		Intent story = next(s, ShortActivity.class);
		assertEquals(902L, story.getLongExtra("aid", 0));
		assertEquals("老屋", story.getStringExtra("name"));

		// Gallery position 2 opens the book with aid 2.
		shadowOf((Gallery) s.findViewById(R.id.gallery1)).performItemClick(2);
		assertEquals(2L, next(s, NovelActivity.class).getLongExtra("aid", 0));

		// both short-story footers open the classify tab on the short-story list
		ViewPager pages = (ViewPager) s.findViewById(R.id.guidePages);
		ListView classify = (ListView) s.findViewById(R.id.lv_classify);
		List<String> shorts = Arrays.asList("一碗面", "远行的父亲", "城中的月亮", "母亲的菜园", "老屋");
		// The short-story footer on the home page must move the pager to page 1, the classify tab,
		// already on the short-story type.
		click(s, R.id.rdobjzm);
		tapFooter(s, R.id.lv_index_bjzm);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(shorts, names(classify));
		click(s, R.id.rb_top_nav_item1);
		// Setting the classify tab back to the city type first means the second footer has to
		// switch it to short stories itself.
		click(s, R.id.rdo_dushi);
		click(s, R.id.rdojdwx);
		tapFooter(s, R.id.lv_index_jdwx);
		assertEquals(1, pages.getCurrentItem());
		assertEquals(shorts, names(classify));

		// a closed store's gallery stands still
		Gallery gallery = (Gallery) s.findViewById(R.id.gallery1);
		// Taken before closing, the position must be the same after the same wait that moved the
		// gallery above.
		closeStore();
		int at = gallery.getSelectedItemPosition();
		Thread.sleep(3100);
		Host.settle();
		assertEquals(at, gallery.getSelectedItemPosition());
	}

	/** The classify tab: city, society and short-story lists, each with a load-more footer; rows open the book or story. */
	@Test
	public void classifyTabListsTypes() throws Exception {
		BookStore s = store();
		click(s, R.id.rb_top_nav_item2);
		ListView l = (ListView) s.findViewById(R.id.lv_classify);
		assertEquals(Arrays.asList("城市之光", "都市夜行人", "江城往事", "霓虹之下", "写字楼的春天"), names(l));
		// Index 1 of the classify texts is the first book's author line.
		assertEquals("作者: 林远", Host.texts(l).get(1));
		tapFooter(l);
		assertEquals("城南旧梦", names(l).get(5));
		// Position 5 is the sixth book, the first of the second page, which has aid 6.
		shadowOf(l).performItemClick(5);
		assertEquals(6L, next(s, NovelActivity.class).getLongExtra("aid", 0));

		click(s, R.id.rdo_shehui);
		assertEquals(Arrays.asList("小镇来信", "人间烟火", "工厂的孩子", "乡村教师", "大河两岸"), names(l));
		tapFooter(l);
		assertEquals("远山的灯", names(l).get(5));

		click(s, R.id.rdo_short);
		assertEquals("一碗面", names(l).get(0));
		tapFooter(l);
		// Positions 4 and 5 are the last of the first page and the first of the page the footer
		// added.
		assertEquals(Arrays.asList("老屋", "雨中的车站"), names(l).subList(4, 6));
		shadowOf(l).performItemClick(5);
		Intent story = next(s, ShortActivity.class);
		assertEquals(905L, story.getLongExtra("aid", 0));
		assertEquals("雨中的车站", story.getStringExtra("name"));
	}

	/** The ranking tab: four orders, each with a load-more footer; a row opens the book. */
	@Test
	public void rankingTabOrdersBooks() throws Exception {
		BookStore s = store();
		click(s, R.id.rb_top_nav_item3);
		ListView l = (ListView) s.findViewById(R.id.lv_paihang);
		int[] orders = { R.id.rdo_hot, R.id.rdo_shoucang, R.id.rdo_tuijian, R.id.rdo_update };
		String[] first = { "城市之光", "城市之光", "城市之光", "霓虹之下" }, eighth = { "乡村教师", "大河两岸", "霓虹之下", "城市之光" };
		for (int i = 0; i < 4; i++) {
			// The first order is the default when the tab opens, so only the later ones are
			// clicked.
			if (i > 0) click(s, orders[i]);
			assertEquals(5, names(l).size());
			tapFooter(l);
			assertEquals(10, names(l).size());
			assertEquals(first[i], names(l).get(0));
			assertEquals(eighth[i], names(l).get(7));
		}
		// The loop ends on the update order, where position 7 is the book with aid 1.
		shadowOf(l).performItemClick(7);
		assertEquals(1L, next(s, NovelActivity.class).getLongExtra("aid", 0));
		// a swipe back home, then the same tab again
		ViewPager pages = (ViewPager) s.findViewById(R.id.guidePages);
		// The pager is moved back home without touching the tab buttons; clicking the ranking tab
		// again must still move it to page 2.
		pages.setCurrentItem(0);
		click(s, R.id.rb_top_nav_item3);
		assertEquals(2, pages.getCurrentItem());
	}

	/** The completed tab: three orders, with a load-more footer. */
	@Test
	public void completedTabListsFinishedBooks() throws Exception {
		BookStore s = store();
		click(s, R.id.rb_top_nav_item4);
		ListView l = (ListView) s.findViewById(R.id.lv_wanben);
		assertEquals(Arrays.asList("城市之光", "小镇来信", "江城往事", "工厂的孩子", "大河两岸"), names(l));
		tapFooter(l); // the second page is empty: nothing is added twice
		assertEquals(5, names(l).size());
		click(s, R.id.rdo_shehui_wanben);
		// Changing the filter replaces the list rather than appending to it.
		assertEquals(Arrays.asList("小镇来信", "工厂的孩子", "大河两岸"), names(l));
		click(s, R.id.rdo_dushi_wanben);
		assertEquals(Arrays.asList("城市之光", "江城往事"), names(l));
		shadowOf(l).performItemClick(1);
		assertEquals(3L, next(s, NovelActivity.class).getLongExtra("aid", 0));
	}

	/** The search tab: hot searches, a search with count and more; a story opens the short reader. */
	@Test
	public void searchFindsBooksAndStories() throws Exception {
		BookStore s = store();
		click(s, R.id.rb_top_nav_item5);
		List<String> hot = texts(s, R.id.lv_hot_search);
		assertEquals(Arrays.asList("热门搜索", "城市之光"), hot.subList(0, 2));
		// The hot-search list has one header, so row 2 is child 3 and opens the book with aid 2.
		tapRow(s, R.id.lv_hot_search, 1, 2);
		assertEquals(2L, next(s, NovelActivity.class).getLongExtra("aid", 0));

		((TextView) s.findViewById(R.id.et_aname)).setText("的");
		click(s, R.id.btn_search);
		List<String> found = texts(s, R.id.lv_search);
		// The header counts the results of the current page: five here, two after the footer.
		assertEquals(Arrays.asList("共5个搜索结果", "工厂的孩子", "作者: 王晓川"), found.subList(0, 3));
		assertEquals("加载更多", found.get(found.size() - 1));
		tapFooter(s, R.id.lv_search);
		found = texts(s, R.id.lv_search);
		assertEquals("共2个搜索结果", found.get(0));
		assertTrue(found.contains("母亲的菜园") && found.contains("雨中的车站"));
		tapFooter(s, R.id.lv_search); // an empty third page keeps the results shown
		assertTrue(s.findViewById(R.id.lv_search).isShown());
		tapRow(s, R.id.lv_search, 1, 0);
		assertEquals(9L, next(s, NovelActivity.class).getLongExtra("aid", 0));

		// Row 6 is the seventh result: the five of page one plus two, the last story, which opens
		// ShortActivity rather than a book.
		tapRow(s, R.id.lv_search, 1, 6);
		ShortActivity story = Host.follow(s);
		assertEquals("雨中的车站", ((TextView) story.findViewById(R.id.tv_top_title)).getText().toString());
		WebView web = (WebView) story.findViewById(R.id.sWebView);
		// The URL the WebView loaded, fetched again from the test server, must serve the story
		// under its title.
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h1>雨中的车站</h1>"));
		click(story, R.id.btn_Home);
		// Home returns to the main screen with item 1 and finishes the story; Back below only
		// finishes it and starts nothing.
		assertEquals(1, next(story, MainActivity.class).getIntExtra("item", -1));
		assertTrue(story.isFinishing());
		// The story is reopened with the same intent to test Back on a screen that has not
		// finished.
		story = Host.open(story.getIntent());
		click(story, R.id.btn_Back);
		assertTrue(story.isFinishing());
		assertEquals(null, shadowOf(story).getNextStartedActivity());
	}

	/** A recycled row shows no other book's cover while its own loads, nor one that arrives late. */
	@Test
	public void recycledRowShowsOnlyItsOwnCover() throws Exception {
		BookStore s = store();
		ArrayList<ArticleChannel> books = new ArrayList<ArticleChannel>();
		for (int id = 1; id <= 3; id++)
			books.add(new ArticleChannel(id, "书" + id, "", "", "/bookimg/row" + id + ".jpg", false, 0, 0, 0, 0));
		ChannelDushiAdapter a = new ChannelDushiAdapter(s, books);
		ViewGroup parent = (ViewGroup) s.findViewById(R.id.lv_classify);
		View row = a.getView(0, null, parent);
		Host.settle();
		ImageView cover = (ImageView) row.findViewById(R.id.iv_coverimg);
		Bitmap first = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertNotNull(first);
		// Binding book 2 into the same row must clear the cover, not keep book 1's image while
		// book 2's loads.
		a.getView(1, row, parent);
		assertNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
		a.getView(2, row, parent);
		// Books 2 and 3 are bound before book 1 again; after settle the row must hold the very
		// bitmap from the start, so no late image of books 2 or 3 replaced it.
		a.getView(0, row, parent);
		Host.settle();
		assertSame(first, ((BitmapDrawable) cover.getDrawable()).getBitmap());
	}

	/** A search without results hides the list, also after an earlier one found some. */
	@Test
	public void emptySearchHidesTheList() throws Exception {
		BookStore s = store();
		click(s, R.id.rb_top_nav_item5);
		TextView name = (TextView) s.findViewById(R.id.et_aname);
		name.setText("城");
		click(s, R.id.btn_search);
		// A search that finds books first, so the empty search below must hide a list that was
		// shown.
		assertEquals("共4个搜索结果", texts(s, R.id.lv_search).get(0));
		name.setText("没有这本书");
		click(s, R.id.btn_search);
		assertFalse(s.findViewById(R.id.lv_search).isShown());
		assertTrue(Host.dialogTexts().isEmpty());
	}

	/** A home page that cannot load hides the loading dialog and says so. */
	@Test
	public void failedLoadShowsAlert() throws Exception {
		// Stopping the server before the store opens makes the home load fail: the alert's message
		// and button are the only dialog texts, and no loading dialog is left.
		host.server.stop();
		store();
		assertEquals(Arrays.asList("网络未正常连接或存在异常！", "确定"), Host.dialogTexts());
		assertFalse(Host.loading());
	}

	private static List<String> texts(Activity a, int id) {
		return Host.texts(a.findViewById(id));
	}
}
