/*
 * Drives the reader's pop-up menu through Robolectric. The first test opens a book's reading
 * screen and taps the middle of the page to show the menu. It then clicks the bottom grid items
 * and the controls of each panel, checking the static ReadSettings values, the window brightness,
 * toasts, bookmarks and the activities started. The second test pushes the font size past both of
 * its bounds and checks that the place read survives the rebuild. The shared helpers bottom and
 * shown always look views up in the menu's own content view.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.cc222.provider.SharedHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadMenuTest {
	@Rule
	public Host host = new Host();

	/**
	 * Taps the middle only when the menu is hidden, so calls in a row keep using the open menu.
	 * The item index is passed as both the position and the id. Host.settle runs before the caller
	 * checks any state.
	 */
	static void bottom(Content c, int item) {
		if (!c.readMenu.isShowing()) ContentTest.tap(c, ReadSettings.screenWidth / 2f);
		((GridView) c.readMenu.getContentView().findViewById(R.id.gv_read_botom_menu)).performItemClick(null, item, item);
		Host.settle();
	}

	/**
	 * Android's isShown is true only when the view and all its ancestors are visible, so this
	 * checks that the panel is really on screen, not just present in the layout.
	 */
	static boolean shown(Content c, int id) {
		return c.readMenu.getContentView().findViewById(id).isShown();
	}

	/** The reader menu by a tap in the middle; night mode, listen, settings, bookmark, catalogue, hot and new, back. */
	@Test
	public void menu() throws Exception {
		NovelActivity novel = ContentTest.book(3);
		novel.findViewById(R.id.btn_Read).performClick();
		Content c = Host.follow(novel);
		ContentTest.tap(c, ReadSettings.screenWidth / 2f);
		assertTrue(c.readMenu.isShowing());
		// Item 1 switches night mode on (black background, grey text); the second click at the
		// next step brings back the day colours.
		bottom(c, 1);
		assertEquals(Color.rgb(0, 0, 0), ReadSettings.bgColor);
		assertEquals(Color.rgb(200, 200, 200), ReadSettings.textColor);
		bottom(c, 1);
		assertEquals(Color.rgb(205, 201, 201), ReadSettings.bgColor);
		assertEquals(Color.BLACK, ReadSettings.textColor);
		bottom(c, 2);
		assertTrue(shown(c, R.id.ll_listen));
		bottom(c, 3);
		assertTrue(shown(c, R.id.ll_setting));
		// The font size starts at 24 (see the loop in the second test), so one click gives 25.
		ContentTest.menuClick(c, R.id.btnAddFontSize);
		assertEquals(25, ReadSettings.fontSize);
		ContentTest.menuClick(c, R.id.rbtn_LineSpace3);
		assertEquals(30, ReadSettings.lineMargin);
		ContentTest.menuClick(c, R.id.rbtn_color4);
		assertEquals(Color.rgb(54, 100, 139), ReadSettings.bgColor);
		((SeekBar) c.readMenu.getContentView().findViewById(R.id.seekbarBrightness)).setProgress(51);
		assertEquals(0.2f, c.getWindow().getAttributes().screenBrightness, 0.001f);
		ContentTest.menuClick(c, R.id.btn_mark);
		assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
		// 3001 is book 3 times 1000 plus 1, the first chapter, where this reader was opened.
		assertEquals(3001, LocalOperator.getBookMarks(c, 3).get(0).getCid());
		ContentTest.menuClick(c, R.id.btn_mulu);
		// getNextStartedActivity pops the next started intent; the catalogue button is expected to
		// open ChapterActivity for book 3 and finish the reader.
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(ChapterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3L, next.getLongExtra("aid", 0));
		assertTrue(c.isFinishing());

		c = ContentTest.read(3, 3001, "江城往事");
		bottom(c, 0);
		assertTrue(shown(c, R.id.gv_hot));
		GridView hot = (GridView) c.readMenu.getContentView().findViewById(R.id.gv_hot);
		// Expects 4 hot books on the hot tab and 6 on the new tab.
		assertEquals(4, hot.getCount());
		assertTrue(Host.texts(hot).contains("城市之光"));
		ContentTest.menuClick(c, R.id.rbtn_new_article);
		GridView latest = (GridView) c.readMenu.getContentView().findViewById(R.id.gv_new);
		assertTrue(latest.isShown());
		assertEquals(6, latest.getCount());
		// The adapter's item id is used as the click id and must come back as the "aid" extra;
		// both the reader and the earlier book page are expected to finish.
		latest.performItemClick(null, 0, latest.getAdapter().getItemId(0));
		next = shadowOf(c).getNextStartedActivity();
		assertEquals(NovelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(latest.getAdapter().getItemId(0), next.getLongExtra("aid", 0));
		assertTrue(c.isFinishing());
		assertTrue(novel.isFinishing());

		c = ContentTest.read(3, 3001, "江城往事");
		ContentTest.menuClick(c, R.id.btn_Back);
		assertTrue(c.isFinishing());
	}

	/** Font size stays within 12 to 50; a rebuild after a change keeps the page read. */
	@Test
	public void fontSizeStaysWithinBoundsAndKeepsThePage() throws Exception {
		Content c = ContentTest.read(3, 3001, "江城往事");
		// A tap near the right edge moves past the first page, so the recorded position is above 0
		// before the font changes.
		ContentTest.tap(c, ReadSettings.screenWidth - 10);
		int place = ContentTest.recordedPosition();
		bottom(c, 3);
		View add = c.readMenu.getContentView().findViewById(R.id.btnAddFontSize);
		View cut = c.readMenu.getContentView().findViewById(R.id.btnCutFontSize);
		// 26 steps take 24 to 50; the 27th click checks that 50 is a ceiling.
		for (int i = 0; i < 27; i++) add.performClick(); // 24 to 50, and once more
		Host.settle();
		assertEquals(50, SharedHelper.getFontSize(c));
		assertEquals(50, ReadSettings.fontSize);
		int kept = ContentTest.recordedPosition();
		// The rebuilt page holding the place read may start earlier than before, but it must not
		// fall back to position 0.
		assertTrue(kept > 0 && kept <= place); // still on the page holding the place read, not back at the first
		// 50 - 38 = 12, so these clicks land exactly on the lower bound.
		for (int i = 0; i < 38; i++) cut.performClick();
		Host.settle();
		assertEquals(12, SharedHelper.getFontSize(c));
		assertEquals(12, ReadSettings.fontSize);
		// One more click below 12 leaves the stored size at 12.
		cut.performClick();
		assertEquals(12, SharedHelper.getFontSize(c));
	}
}
