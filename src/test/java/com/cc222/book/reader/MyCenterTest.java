/*
 * Signs up a member, gives them coins, records a recent read, then opens the user centre and
 * checks what it shows and where each entry leads. Each entry is clicked and the started intent is
 * read straight after. Reading that intent removes it from the shadow's queue, so the reads must
 * follow their clicks in order. Logging out must clear the login and return to tab 3, which then
 * sends the user to Login.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.cc222.provider.SharedHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
	@Rule
	public Host host = new Host();

	/**
	 * Clicks the view and returns the intent it started next, or null if it started none.
	 */
	private static Intent clicked(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void userCentre() throws Exception {
		AccountTest.signUp("member");
		host.server.giveCoins("member", 120);
		SharedHelper.setLastRead(AccountTest.app(), 31, 4, "夜色", "霓虹之下", 1, 0, "", 24, "");
		SharedHelper.setRecentRead(AccountTest.app(), "霓虹之下 第1章 夜色");
		Activity c = AccountTest.centre();
		List<String> shown = Host.texts(c.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("member", "普通会员", "120", "霓虹之下 第1章 夜色")));

		c.findViewById(R.id.tv_recentread).performClick();
		Activity book = Host.follow(c);
		assertTrue(Host.texts(book.getWindow().getDecorView()).contains("霓虹之下"));

		assertEquals(PayCenter.class.getName(), clicked(c, R.id.rl_chongzhi).getComponent().getClassName());
		// The two record entries differ only in their item_number extra, 100 for spending and 101
		// for top-ups.
		assertEquals(100, clicked(c, R.id.rl_ybxf).getIntExtra("item_number", 0));
		assertEquals(101, clicked(c, R.id.rl_ybcz).getIntExtra("item_number", 0));
		assertEquals(ChangePassword.class.getName(), clicked(c, R.id.rl_changepassword).getComponent().getClassName());
		c.findViewById(R.id.rl_callkefu).performClick();
		assertTrue(Host.dialogTexts().contains("联系客服"));

		((RadioButton) c.findViewById(R.id.rbtn_myfavorite)).setChecked(true);
		// Checking the favourites button must start MainActivity on item 2.
		assertEquals(2, shadowOf(c).getNextStartedActivity().getIntExtra("item", -1));

		Intent out = clicked(c, R.id.tv_exit);
		assertFalse(SharedHelper.isLogin(c));
		assertEquals(3, out.getIntExtra("item", -1));
		Activity again = ((MainActivity) Host.open(out)).getLocalActivityManager().getCurrentActivity();
		assertTrue(Host.follow(again) instanceof Login);
	}
}
