package com.cc222.book.reader;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentReadTest {
	@Rule
	public Host host = new Host();
	MainActivity main;

	/** Reads book 8 into its second chapter, then opens the main screen on the recent reads tab. */
	RecentRead readThenOpenTab(boolean serverUp) throws Exception {
		NovelActivity novel = ContentTest.book(8);
		novel.findViewById(R.id.btn_Read).performClick();
		Content c = Host.follow(novel);
		ContentTest.tap(c, ReadSettings.screenWidth - 10);
		ContentTest.tap(c, ReadSettings.screenWidth - 10);
		Host.follow(c);
		if (!serverUp) host.server.stop();
		RecentRead recent = (RecentRead) Host.tab(0);
		main = (MainActivity) recent.getParent();
		return recent;
	}

	/** The server's recommendations and the book read here, each opening its book page. */
	@Test
	public void recommendationsAndBooksReadHere() throws Exception {
		RecentRead recent = readThenOpenTab(true);
		ViewGroup read = (ViewGroup) recent.findViewById(R.id.lv_recentread);
		List<String> row = Host.texts(read);
		assertEquals("人间烟火", row.get(0));
		assertTrue(row.get(3).startsWith("上次阅读: 第2章 "));
		read.getChildAt(0).performClick();
		NovelActivity novel = Host.follow(main);
		assertEquals("人间烟火", ((TextView) novel.findViewById(R.id.tv_top_title)).getText().toString());
		ViewGroup tuijian = (ViewGroup) recent.findViewById(R.id.lv_tuijian);
		assertEquals(6, tuijian.getChildCount()); // the header and five books
		assertEquals("城市之光", Host.texts(tuijian.getChildAt(1)).get(0));
		tuijian.getChildAt(1).performClick();
		novel = Host.follow(main);
		assertEquals(1L, novel.getIntent().getLongExtra("aid", 0));
		assertEquals("城市之光", ((TextView) novel.findViewById(R.id.tv_top_title)).getText().toString());
	}

	/** Without the server: an alert, and the books read here still listed. */
	@Test
	public void noServer() throws Exception {
		RecentRead recent = readThenOpenTab(false);
		assertEquals("网络未正常连接或存在异常！", Host.dialogTexts().get(0));
		assertEquals("人间烟火", Host.texts(recent.findViewById(R.id.lv_recentread)).get(0));
	}
}
