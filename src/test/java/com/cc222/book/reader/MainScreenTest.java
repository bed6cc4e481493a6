/*
 * Opens MainActivity on tab 0, then clicks each other bottom tab in turn. For each tab, the
 * LocalActivityManager's current screen must be the expected class, and its decor view must be the
 * only child of containerBody. The back key is checked on the book store screen and on the main
 * screen. The first press shows a toast, and a second press two seconds later shows another toast
 * instead of exiting.
 */
package com.cc222.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public Host host = new Host();

	/** Each bottom tab shows its screen inside the main screen; back once only warns. */
	@Test
	public void tabsShowTheirScreensAndBackWarnsFirst() throws Exception {
		MainActivity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", 0));
		LinearLayout body = (LinearLayout) main.findViewById(R.id.containerBody);
		int[] tabs = { R.id.rbtn_recent_read, R.id.rbtn_bookstore, R.id.rbtn_myfavorite, R.id.rbtn_ucenter };
		Class<?>[] screens = { RecentRead.class, BookStore.class, Myfavorite.class, MyCenter.class };
		Gallery featured = null;
		for (int i = 0; i < 4; i++) {
			if (i > 0) ((RadioButton) main.findViewById(tabs[i])).performClick();
			Host.settle();
			Activity shown = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], shown.getClass());
			// One child means only the current tab's window sits in the body, with none left from
			// earlier tabs.
			assertEquals(1, body.getChildCount());
			assertSame(shown.getWindow().getDecorView(), body.getChildAt(0));
			if (i == 1) {
				featured = (Gallery) shown.findViewById(R.id.gallery1);
				// At this point the count starts at one because no toast was shown before this
				// press.
				backWarnsOnce(shown, 1);
			}
		}
		// the book store left behind no longer turns its featured books
		Thread.sleep(3100);
		Host.settle();
		// Position 0 after more than three seconds means no timer moved the gallery after its
		// screen was left.
		assertEquals(0, featured.getSelectedItemPosition());

		// The store screen's two toasts make the first press here the third toast.
		backWarnsOnce(main, 3);
	}

	/** The first back press only warns; two seconds later the next one warns again. */
	private static void backWarnsOnce(Activity screen, int toasts) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		screen.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		screen.dispatchKeyEvent(back);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}
}
