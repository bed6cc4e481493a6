/*
 * Drives the favourites tab of MainActivity (item 2) against the book server. Favourites added
 * through NetOperator must be listed, a row must open its book, and each delete asks for
 * confirmation before removing both the row and the server entry. The rules test covers three
 * cases: an empty list, a delete the server rejects, and a visit without cookies, which finishes
 * the tab and starts Login.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.cc222.provider.SharedHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyfavoriteTest {
	@Rule
	public Host host = new Host();

	private static Activity tab() throws Exception {
		return Host.tab(2);
	}

	private static Intent intent() {
		return new Intent(AccountTest.app(), MainActivity.class).putExtra("item", 2);
	}

	private static String cookies() {
		return SharedHelper.getUserCookies(AccountTest.app());
	}

	@Test
	public void favouritesOpenAndDelete() throws Exception {
		AccountTest.signUp("fan");
		NetOperator.addFavorite(3, cookies());
		NetOperator.addFavorite(8, cookies());
		NetOperator.addFavorite(1, cookies());
		Activity fav = tab();
		ListView list = (ListView) fav.findViewById(R.id.lv_myfavorite);
		assertTrue(Host.texts(list).containsAll(java.util.Arrays.asList("江城往事", "人间烟火", "作者: 何为")));

		shadowOf(list).performItemClick(1);
		Activity book = Host.follow(fav);
		assertTrue(Host.texts(book.getWindow().getDecorView()).contains("人间烟火"));

		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		assertTrue(Host.dialogTexts().contains("您确定要删除？"));
		AccountTest.ok();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getCount());
		assertFalse(NetOperator.getMyFavorite(cookies()).contains("江城往事"));
		// No thread may still be running code from Myfavorite's inner classes once the delete
		// reply has been handled.
		assertFalse(Host.threadLeftIn(Myfavorite.class));

		// two deletes confirmed before the first reply: each removes its own row
		for (int i = 0; i < 2; i++) {
			// Both confirmations are made before any reply arrives, so rows 0 and 1 are still the
			// two remaining favourites. If a reply removed the wrong row, a row or a server entry
			// would be left over.
			list.getChildAt(i).findViewById(R.id.btn_delete).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Host.settle();
		assertEquals(0, list.getCount());
		assertEquals("[]", NetOperator.getMyFavorite(cookies()));
	}

	@Test
	public void favouritesRules() throws Exception {
		AccountTest.signUp("fan");
		tab();
		assertTrue(Host.dialogTexts().contains("您目前还没有收藏书苑的作品"));

		NetOperator.addFavorite(3, cookies());
		ListView list = (ListView) tab().findViewById(R.id.lv_myfavorite);
		// Removing the favourite on the server without the list knowing makes the row's own delete
		// fail. The toast then reports failure and the row stays.
		NetOperator.delMyFavorite(1, cookies());
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		AccountTest.ok();
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());

		SharedHelper.clearUserCookies(AccountTest.app());
		// The controller is built here directly, instead of through Host.open, so it can be kept
		// and destroyed at the end.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent()).setup();
		Activity fav = main.get().getLocalActivityManager().getCurrentActivity();
		assertTrue(fav.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		main.destroy(); // Android ends the main screen with its finished tab (and the tab's loading dialog)
	}
}
