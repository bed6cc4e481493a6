/*
 * Exercises NovelActivity, the book page, against the book server. It checks the details, the
 * cover, the author's other books, the hot list, the comments web view, and the recommend and
 * favourite buttons before and after login. It also checks the intents for reading, the catalogue,
 * other books and the bottom tabs. A row in the readrecords table turns the read button into
 * "continue" at the recorded chapter. An unknown book id shows an alert, but shows none if the
 * page is left before the server replies. BookStoreTest.closeStore runs after each test.
 */
package com.cc222.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc222.provider.DBHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovelActivityTest {
	@Rule
	public Host host = new Host();

	@After
	public void tearDown() {
		BookStoreTest.closeStore();
	}

	private static String text(NovelActivity n, int id) {
		return ((TextView) n.findViewById(id)).getText().toString();
	}

	/** Taps a button of the book page and returns the title of the alert with the server's answer. */
	private static String answer(NovelActivity n, int button) {
		// Settling lets the request finish and its alert appear. The first text read from the
		// alert is its title.
		n.findViewById(button).performClick();
		Host.settle();
		return Host.dialogTexts().get(0);
	}

	/** The book page opened from the store, with all it offers. */
	@Test
	public void bookPageShowsDetailsAndActs() throws Exception {
		BookStore s = BookStoreTest.store();
		BookStoreTest.tapRow(s, R.id.lv_index_hot, 1, 0);
		NovelActivity n = Host.follow(s);
		// No alert means the details loaded without error.
		assertTrue(Host.dialogTexts().isEmpty());
		List<String> shown = Host.texts(n.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("城市之光", "作者: 林远", "状态: 已完结", "推荐: 41", "收藏: 63", "点击量: 981",
				"一个外乡青年在大城市里打拼的故事。", "开始阅读")));
		assertEquals(6, ((BitmapDrawable) ((ImageView) n.findViewById(R.id.iv_coverimg)).getDrawable()).getBitmap().getWidth());

		Gallery other = (Gallery) n.findViewById(R.id.galleryOtherBook);
		assertEquals(1, other.getCount());
		assertEquals("都市夜行人", Host.texts(other).get(0));
		List<String> hot = Host.texts(n.findViewById(R.id.lv_novel_hot));
		assertTrue(hot.containsAll(Arrays.asList("都市夜行人", "江城往事", "霓虹之下", "写字楼的春天")));

		n.findViewById(R.id.rdoPinglun).performClick();
		WebView web = (WebView) n.findViewById(R.id.wv_Comments);
		assertTrue(web.isShown());
		// Robolectric's WebView does not fetch pages, so the test requests the last loaded URL
		// itself, with the same extra headers the web view was given.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		for (Map.Entry<String, String> h : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("《城市之光》的评论（2）"));
		}
		assertTrue(NetOperator.getNovelComments(1).contains("《城市之光》的评论（2）"));

		// Without a login, both buttons answer with the login prompt.
		assertEquals("请先登录", answer(n, R.id.btn_Tuijian));
		assertEquals("请先登录", answer(n, R.id.btn_Shoucang));
		AccountTest.signUp("reader1");
		assertEquals("推荐成功！", answer(n, R.id.btn_Tuijian));
		// A second recommend or favourite of the same book is refused with its own message.
		assertEquals("您已经推荐过该作品", answer(n, R.id.btn_Tuijian));
		assertEquals("收藏成功！", answer(n, R.id.btn_Shoucang));
		assertEquals("您已经收藏过该作品", answer(n, R.id.btn_Shoucang));

		// With no reading record, reading starts at the first chapter: cid 1001, index 1.
		n.findViewById(R.id.btn_Read).performClick();
		Intent read = BookStoreTest.next(n, Content.class);
		assertEquals(1, read.getIntExtra("aid", 0));
		assertEquals(1001, read.getIntExtra("cid", 0));
		assertEquals(1, read.getIntExtra("cindex", 0));
		n.findViewById(R.id.btn_Mulu).performClick();
		Intent catalogue = BookStoreTest.next(n, ChapterActivity.class);
		assertEquals(1L, catalogue.getLongExtra("aid", 0));
		assertEquals("城市之光", catalogue.getStringExtra("articleName"));

		// another book of the author or a recommended one replaces this page
		assertFalse(n.isFinishing());
		shadowOf(other).performItemClick(0);
		assertEquals(2L, BookStoreTest.next(n, NovelActivity.class).getLongExtra("aid", 0));
		assertTrue(n.isFinishing());
		BookStoreTest.tapRow(n, R.id.lv_novel_hot, 1, 1);
		assertEquals(3L, BookStoreTest.next(n, NovelActivity.class).getLongExtra("aid", 0));

		// The finished page is reopened from its own intent, so the remaining buttons act on a
		// live activity.
		n = Host.open(n.getIntent());
		n.findViewById(R.id.btn_Back).performClick();
		assertTrue(n.isFinishing());
		// Back only finishes the page and starts nothing.
		assertEquals(null, shadowOf(n).getNextStartedActivity());
		n.findViewById(R.id.btn_Home).performClick();
		// Home opens the store tab, item 1. The other bottom buttons map to items 0, 2 and 3.
		assertEquals(1, BookStoreTest.next(n, MainActivity.class).getIntExtra("item", -1));
		int[] tabs = { R.id.rbtn_recent_read, R.id.rbtn_myfavorite, R.id.rbtn_ucenter };
		for (int i = 0; i < 3; i++) {
			n.findViewById(tabs[i]).performClick();
			assertEquals(new int[] { 0, 2, 3 }[i], BookStoreTest.next(n, MainActivity.class).getIntExtra("item", -1));
		}
	}

	/** A book read before offers to continue where the reading stopped. */
	@Test
	public void readBookContinuesAtLastChapter() throws Exception {
		// A stored record of chapter 7005 at index 5 for book 7 marks the book as read before.
		ContentValues row = new ContentValues();
		row.put("aid", 7);
		row.put("cid", 7005);
		row.put("cindex", 5);
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).insert("readrecords", row);
		NovelActivity n = Host.open(new Intent(RuntimeEnvironment.getApplication(), NovelActivity.class).putExtra("aid", 7L));
		assertEquals("继续阅读", text(n, R.id.btn_Read));
		n.findViewById(R.id.btn_Read).performClick();
		assertEquals(7005, BookStoreTest.next(n, Content.class).getIntExtra("cid", 0));
	}

	/** A book page whose details cannot be had hides the loading dialog and says so, unless it was left before. */
	@Test
	public void unknownBookShowsAlert() throws Exception {
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), NovelActivity.class).putExtra("aid", 99L);
		Host.open(unknown);
		assertEquals(Arrays.asList("网络未正常连接或存在异常！", "确定"), Host.dialogTexts());
		// Zero new dialogs means a page left before the reply shows no alert when the stalled
		// request later fails.
		assertEquals(0, Host.leaveBeforeReply(unknown));
	}
}
