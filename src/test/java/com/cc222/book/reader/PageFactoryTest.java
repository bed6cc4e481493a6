/*
 * Pages a nine-line chapter three lines at a time with PageFactory. Where each shown page starts
 * is read from the last-read bookmark in SharedHelper. The ReadSettings statics are set before the
 * factory is built. Moving past either end leaves the page unchanged. Opening another chapter of
 * the same book replaces its recent-read row instead of adding a second one.
 */
package com.cc222.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cc222.model.ArticleRecent;
import com.cc222.model.BookMark;
import com.cc222.provider.SharedHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageFactoryTest {
	private static final int AID = 7001;
	private final Context app = RuntimeEnvironment.getApplication();
	private final String text = "第0段\n第1段\n第2段\n第3段\n第4段\n第5段\n第6段\n第7段\n第8段\n";

	/** Where the shown page starts, as the last read records it. */
	private int shown(int cid) {
		BookMark last = SharedHelper.getLastRead(app);
		assertEquals(cid, last.getCid());
		assertEquals(AID, last.getAid());
		return last.getPosition();
	}

	private int rows() {
		int n = 0;
		// Counts the recent rows whose id is this book's aid.
		for (ArticleRecent r : LocalOperator.getRecent(app)) if (r.getId() == AID) n++;
		return n;
	}

	@Test
	public void pagesStopAtBothEndsAndRecordOneRowPerBook() throws Exception {
		ReadSettings.fontSize = 20;
		ReadSettings.lineMargin = 10;
		ReadSettings.visibleWidth = 300;
		ReadSettings.visibleHeight = 90; // three lines a page: three pages
		PageFactory pages = new PageFactory(app, text, AID, "书", 501, 3, "第三章", "作者", "简介");
		// A new factory records the chapter's first page, at offset 0.
		assertEquals(0, shown(501));
		pages.prePage();
		// Calling prePage on the first page leaves it as the first page.
		assertTrue(pages.isfirstPage());
		pages.nextPage();
		assertFalse(pages.isfirstPage());
		assertEquals(text.indexOf("第3段"), shown(501));
		pages.nextPage();
		assertFalse(pages.islastPage());
		assertEquals(text.indexOf("第6段"), shown(501));
		pages.nextPage();
		assertTrue(pages.islastPage());
		// Calling nextPage on the last page keeps the offset of paragraph 6.
		assertEquals(text.indexOf("第6段"), shown(501));
		pages.prePage();
		assertFalse(pages.islastPage());
		assertEquals(text.indexOf("第3段"), shown(501));
		assertEquals(1, rows());
		assertEquals(501, LocalOperator.getLastReadCid(app, AID));
		assertEquals(3, LocalOperator.getLastReadCindex(app, AID));

		new PageFactory(app, text, AID, "书", 502, 4, "第四章", "作者", "简介").nextPage();
		assertEquals(text.indexOf("第3段"), shown(502));
		// There is still one row for the book, because the second chapter replaced the first.
		assertEquals(1, rows());
		assertEquals(502, LocalOperator.getLastReadCid(app, AID));
		assertEquals(4, LocalOperator.getLastReadCindex(app, AID));
	}
}
