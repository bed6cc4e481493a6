/*
 * Robolectric tests of the chapter catalogue: the volume spinner, a load-more footer, opening a
 * chapter in the reader, the bookmarks tab with delete and open, and the list that still shows
 * offline. The reader is driven with ContentTest's tap and menu helpers, so marks made there are
 * the ones the bookmarks tab lists. Each new screen is reached with Host.follow from the one that
 * started it.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {
	@Rule
	public Host host = new Host();

	/** The catalogue: volumes, chapter pages, opening a chapter; the bookmarks tab lists, deletes and opens. */
	@Test
	public void catalogueAndBookmarks() throws Exception {
		NovelActivity novel = ContentTest.book(1);
		// The catalogue button on the book page starts ChapterActivity for book 1.
		novel.findViewById(R.id.btn_Mulu).performClick();
		ChapterActivity c = Host.follow(novel);
		Spinner volumes = (Spinner) c.findViewById(R.id.spinnerVolume);
		ListView list = (ListView) c.findViewById(R.id.lv_mulu);
		assertEquals(2, volumes.getCount());
		assertEquals("第1章 雨夜", Host.texts(list).get(0));
		// Selecting the second volume and settling loads its chapters into the same list.
		volumes.setSelection(1);
		Host.settle();
		assertEquals("第9章 归途", Host.texts(list).get(0));
		assertEquals(20, c.chapterAdapter.getCount());
		// Position 20 follows the twenty chapters, so it is the footer; five more arrive, to 25.
		list.performItemClick(null, 20, 0); // the footer
		Host.settle();
		assertEquals(25, c.chapterAdapter.getCount());
		volumes.setSelection(0);
		Host.settle();
		// The fourth row of the first volume opens cid 1004, and the catalogue finishes itself.
		list.performItemClick(null, 3, 0);
		assertTrue(c.isFinishing());
		Content reader = Host.follow(c);
		assertEquals(1004, reader.getIntent().getIntExtra("cid", 0));
		// bookmark this chapter and the next one, then back to the catalogue from the reader's menu
		ContentTest.menuClick(reader, R.id.btn_mark);
		// Two taps at the right edge go past the end of chapter 4, which starts the next chapter;
		// the second mark is set there.
		ContentTest.tap(reader, ReadSettings.screenWidth - 10);
		ContentTest.tap(reader, ReadSettings.screenWidth - 10);
		reader = Host.follow(reader);
		ContentTest.menuClick(reader, R.id.btn_mark);
		ContentTest.menuClick(reader, R.id.btn_mulu);
		c = Host.follow(reader);
		((RadioButton) c.findViewById(R.id.rdo_shuqian)).setChecked(true);
		Host.settle();
		list = (ListView) c.findViewById(R.id.lv_mulu);
		// Both marks are listed in chapter order, one row each.
		assertEquals(2, list.getCount());
		assertEquals("第4章 街角书店", Host.texts(list.getChildAt(0)).get(0));
		assertEquals("第5章 转机", Host.texts(list.getChildAt(1)).get(0));
		// The delete button asks first, and only the positive button removes the mark.
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		assertEquals("您确定要删除？", Host.dialogTexts().get(0));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Host.threadLeftIn must report no thread left over from the catalogue after the delete.
		assertFalse(Host.threadLeftIn(ChapterActivity.class));
		assertEquals(1, list.getCount());
		// The mark is gone from local storage for book 1, not only from the list.
		assertEquals(1, LocalOperator.getBookMarks(c, 1).size());
		// Opening the remaining mark finishes the catalogue and reads chapter 5, cid 1005.
		list.performItemClick(null, 0, 0);
		assertTrue(c.isFinishing());
		reader = Host.follow(c);
		assertEquals(1005, reader.getIntent().getIntExtra("cid", 0));
		assertTrue(ContentTest.line(reader, 10).startsWith("　　城市之光　第5章"));
	}

	/** The catalogue tab comes back after the bookmarks tab; offline, a kept list still shows, else an alert. */
	@Test
	public void tabsAndOfflineCatalogue() throws Exception {
		// The catalogue is given a long aid extra, the same kind NovelActivity receives.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class).putExtra("aid", 3L);
		ChapterActivity c = Host.open(intent);
		ListView list = (ListView) c.findViewById(R.id.lv_mulu);
		((RadioButton) c.findViewById(R.id.rdo_shuqian)).setChecked(true);
		Host.settle();
		// Book 3 has no bookmarks, so the bookmarks tab is empty.
		assertEquals(0, list.getCount());
		((RadioButton) c.findViewById(R.id.rdo_mulu)).setChecked(true);
		Host.settle();
		assertEquals(7, list.getCount()); // six chapters and the footer
		assertEquals("第1章 一封信", Host.texts(list).get(0));
		// With the server stopped, a new catalogue for the same book still shows its first chapter
		// and no alert, from the list kept by the earlier load.
		host.server.stop();
		c = Host.open(intent);
		assertEquals("第1章 一封信", Host.texts(c.findViewById(R.id.lv_mulu)).get(0));
		assertTrue(Host.dialogTexts().isEmpty());
		// putExtra changes the same intent, so aid 5, a book never loaded before, gets the alert;
		// the call below also uses aid 5.
		Host.open(intent.putExtra("aid", 5L));
		assertEquals("网络未正常连接或存在异常！", Host.dialogTexts().get(0));
		// left before the failure comes back: no alert on the finished screen
		assertEquals(0, Host.leaveBeforeReply(intent));
	}
}
