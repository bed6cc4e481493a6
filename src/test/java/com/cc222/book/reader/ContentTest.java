package com.cc222.book.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cc222.provider.SharedHelper;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Rule
	public Host host = new Host();

	/** A tap (down and up) on the reader's page at x, half way down. */
	static void tap(Content c, float x) {
		long t = SystemClock.uptimeMillis();
		float y = ReadSettings.screenHeight / 2f;
		c.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		c.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	/** Opens the reader's menu by a tap in the middle and clicks the menu's view with the given id. */
	static void menuClick(Content c, int id) {
		if (!c.readMenu.isShowing()) tap(c, ReadSettings.screenWidth / 2f);
		c.readMenu.getContentView().findViewById(id).performClick();
		Host.settle();
	}

	/** The line drawn last on the page shown, and the one drawn n lines before it. */
	static String line(Content c, int n) {
		ShadowCanvas s = shadowOf(c.mCurPageCanvas);
		return s.getDrawnTextEvent(s.getTextHistoryCount() - 1 - n).text;
	}

	static int recordedPosition() {
		return SharedHelper.getLastRead(RuntimeEnvironment.getApplication()).getPosition();
	}

	/** Opens a chapter of the book with the extras the catalogue puts for its rows. */
	static Content read(int aid, int cid, String book) throws Exception {
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), Content.class).putExtra("aid", aid)
				.putExtra("cid", cid).putExtra("articleName", book).putExtra("chapterName", ""));
	}

	static NovelActivity book(long aid) throws Exception {
		return Host.open(new Intent(RuntimeEnvironment.getApplication(), NovelActivity.class).putExtra("aid", aid));
	}

	/** Pages both ways by touch, into the neighbouring chapters, the place read recorded and reopened. */
	@Test
	public void reader() throws Exception {
		NovelActivity novel = book(3);
		novel.findViewById(R.id.btn_Read).performClick();
		Content c = Host.follow(novel);
		assertTrue(line(c, 10).startsWith("　　江城往事　第1章"));
		assertEquals(0, recordedPosition());
		tap(c, ReadSettings.screenWidth - 10);
		assertTrue(recordedPosition() > 0);
		tap(c, 10);
		assertEquals(0, recordedPosition());
		assertTrue(line(c, 10).startsWith("　　江城往事　第1章"));
		tap(c, 10);
		assertEquals("已经翻到第一章了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
		tap(c, ReadSettings.screenWidth - 10);
		tap(c, ReadSettings.screenWidth - 10);
		assertTrue(c.isFinishing());
		c = Host.follow(c);
		tap(c, ReadSettings.screenWidth - 10);
		int place = recordedPosition();
		String lastLine = line(c, 0);
		// the book page now offers to continue, at the chapter and page read
		novel = book(3);
		TextView read = (TextView) novel.findViewById(R.id.btn_Read);
		assertEquals("继续阅读", read.getText().toString());
		read.performClick();
		c = Host.follow(novel);
		assertEquals(3002, c.getIntent().getIntExtra("cid", 0));
		assertEquals(place, recordedPosition());
		assertEquals(lastLine, line(c, 0));
		// into the previous chapter, read from the copy kept on external storage
		tap(c, 10);
		tap(c, 10);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cc222/content/3001.yanyu").exists());
		host.server.stop();
		c = Host.follow(c);
		assertTrue(line(c, 10).startsWith("　　江城往事　第1章"));
	}

	/** Presses the showing dialog's button and lets the work it starts come back. */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Host.settle();
	}

	/** A paid chapter: login first; then the confirmation, cancel, pay, and too few coins. */
	@Test
	public void paidChapter() throws Exception {
		Content c = read(1, 1006, "城市之光");
		assertTrue(c.isFinishing());
		assertTrue(SharedHelper.isGotoRead(c));
		assertEquals(Login.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// a user registered at the server and stored as Register stores it, then given coins by the test
		AccountTest.signUp("reader1");
		host.server.giveCoins("reader1", 15);
		c = read(1, 1006, "城市之光");
		assertTrue(Host.dialogTexts().toString().contains("您的账号还有 15 个雨币"));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("您已经取消了继续阅读", line(c, 0));
		assertFalse(Host.threadLeftIn(Content.class));
		c = read(1, 1006, "城市之光");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(line(c, 10).startsWith("　　城市之光　第6章"));
		assertFalse(Host.threadLeftIn(Content.class));
		String cookies = SharedHelper.getUserCookies(c);
		assertEquals(5, new JSONObject(NetOperator.getUserInfo(cookies)).getInt("userRainCoins"));
		c = read(1, 1007, "城市之光");
		assertTrue(Host.dialogTexts().toString().contains("您的账号还剩下 5 个雨币"));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("您已经取消了继续阅读", line(c, 0));
		assertFalse(Host.threadLeftIn(Content.class));
		c = read(1, 1007, "城市之光");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PayCenter.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.isFinishing());
	}

	/** At the last page of the last chapter a toast and nothing opened; a chapter not kept and no server: the notice. */
	@Test
	public void lastChapterAndNoServer() throws Exception {
		Content c = read(3, 3018, "江城往事");
		tap(c, ReadSettings.screenWidth - 10);
		tap(c, ReadSettings.screenWidth - 10);
		assertEquals("已经翻到最后一章了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
		assertFalse(c.isFinishing());
		host.server.stop();
		c = read(3, 3017, "江城往事");
		assertEquals("网络未正常连接或存在异常！", line(c, 0));
	}
}
