/*
 * Robolectric tests of the login, registration and password-change screens, run against the test
 * server that the Host rule holds. signUp creates an account through NetOperator and stores the
 * reply with SharedHelper. clearUserCookies then logs the app out while the account stays on the
 * server. Each test clicks a button, calls Host.settle where server work is expected, and checks
 * the dialog texts, the stored login and the activity started next. ok() closes the current dialog
 * through its positive button.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cc222.provider.SharedHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own Host; its
	 * server field is what the failure tests stop.
	 */
	@Rule
	public Host host = new Host();

	/** Registers a user on the server and keeps its login, as Register does. */
	static void signUp(String name) throws Exception {
		// Password and confirmation are both "pw", which later tests type to log in. The JSON
		// reply must hold number, username and password, or getString throws and the test fails
		// here.
		JSONObject o = new JSONObject(NetOperator.regAction(name, "pw", "pw", name + "@mail.example"));
		SharedHelper.setUserCookies(RuntimeEnvironment.getApplication(), o.getString("number"), o.getString("username"), o.getString("password"), true);
	}

	static Context app() { return RuntimeEnvironment.getApplication(); }

	/** The user centre tab, or what it led to. */
	static Activity centre() throws Exception {
		// Index 3 is the user-centre tab; BookStoreTest uses index 1 for the store.
		return Host.tab(3);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fails with a cast or null error when the latest dialog is not an AlertDialog. The settle
	 * afterwards lets work started by the button finish before the next check.
	 */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	static Login openLogin() throws Exception {
		return Host.follow(centre());
	}

	@Test
	public void loginOpensUserCentre() throws Exception {
		signUp("reader");
		// Leaves the account on the server but none stored in the app, so the user centre leads to
		// Login.
		SharedHelper.clearUserCookies(app());
		Login login = openLogin();
		type(login, R.id.et_username, "reader");
		type(login, R.id.et_password, "pw");
		login.findViewById(R.id.btn_login).performClick();
		Host.settle();
		// The dialog only appears after settle, because the login goes to the server; the main
		// screen that follows must show the user's name.
		assertTrue(Host.dialogTexts().contains("登录成功!"));
		ok();
		Activity main = Host.follow(login);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("reader"));
	}

	@Test
	public void loginRules() throws Exception {
		signUp("reader");
		SharedHelper.clearUserCookies(app());
		Login login = openLogin();
		// No settle is needed for the empty-field checks: their dialogs appear straight from the
		// click. Name is checked before password.
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.dialogTexts().contains("用户名称是必填项"));
		ok();
		type(login, R.id.et_username, "reader");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Host.dialogTexts().contains("密码是必填项"));
		ok();
		// "bad" differs from the "pw" that signUp set, so the server refuses the login and nothing
		// is stored.
		type(login, R.id.et_password, "bad");
		login.findViewById(R.id.btn_login).performClick();
		Host.settle();
		assertTrue(Host.dialogTexts().contains("登录失败!"));
		assertFalse(SharedHelper.isLogin(app()));
		ok();
		// reading led here: back to the last book
		SharedHelper.setLastRead(app(), 31, 4, "第一章", "霓虹之下", 1, 0, "", 24, "");
		SharedHelper.setGoToRead(app(), true);
		type(login, R.id.et_password, "pw");
		login.findViewById(R.id.btn_login).performClick();
		Host.settle();
		ok();
		// The reader intent is taken from login, the activity that started it, not from the
		// dialog.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(NovelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4L, next.getLongExtra("aid", 0));
		assertTrue(SharedHelper.isLogin(app()));
	}

	@Test
	public void registerLogsIn() throws Exception {
		Login login = openLogin();
		login.findViewById(R.id.tv_toregister).performClick();
		Register reg = Host.follow(login);
		type(reg, R.id.et_username, "newbie");
		type(reg, R.id.et_password0, "secret");
		type(reg, R.id.et_useremail, "newbie@mail.example");
		reg.findViewById(R.id.btn_register).performClick();
		Host.settle();
		assertTrue(Host.dialogTexts().contains("注册成功!"));
		ok();
		Activity main = Host.follow(reg);
		assertTrue(Host.texts(main.getWindow().getDecorView()).contains("newbie"));
		// Checks that the server accepted the new account with the typed password, not only the
		// screen flow.
		assertTrue(new JSONObject(NetOperator.loginAction("newbie", "secret")).getBoolean("islogin"));
	}

	@Test
	public void registerRules() throws Exception {
		signUp("taken");
		SharedHelper.clearUserCookies(app());
		Register reg = Host.open(new Intent(app(), Register.class));
		// Each row holds the dialog text expected, then the email, username and password to type
		// after dismissing it; null leaves that field unchanged. Traced: all empty gives the email
		// message; with an email, the username message; with "taken", the password message; with
		// "pw2" the server refuses the name already used by signUp.
		String[][] steps = { {"邮箱是必填项", "a@mail.example", null, null}, {"用户名称是必填项", null, "taken", null},
				{"密码是必填项", null, null, "pw2"}, {"注册失败! 该用户名已被注册", null, null, null} };
		for (String[] s : steps) {
			reg.findViewById(R.id.btn_register).performClick();
			Host.settle();
			assertTrue(s[0], Host.dialogTexts().contains(s[0]));
			ok();
			if (s[1] != null) type(reg, R.id.et_useremail, s[1]);
			if (s[2] != null) type(reg, R.id.et_username, s[2]);
			if (s[3] != null) type(reg, R.id.et_password0, s[3]);
		}
		assertFalse(SharedHelper.isLogin(app()));
	}

	/** Without the server, login and sign-up end their wait and say they failed. */
	@Test
	public void loginAndRegisterWithoutServer() throws Exception {
		// With the server gone, both requests must end in their failure dialog and Host.loading
		// must report no loading dialog left open.
		host.server.stop();
		Login login = Host.open(new Intent(app(), Login.class));
		type(login, R.id.et_username, "reader");
		type(login, R.id.et_password, "pw");
		login.findViewById(R.id.btn_login).performClick();
		Host.settle();
		assertTrue(Host.dialogTexts().contains("登录失败!"));
		assertFalse(Host.loading());
		Register reg = Host.open(new Intent(app(), Register.class));
		type(reg, R.id.et_username, "newbie");
		type(reg, R.id.et_password0, "secret");
		type(reg, R.id.et_useremail, "newbie@mail.example");
		reg.findViewById(R.id.btn_register).performClick();
		Host.settle();
		assertTrue(Host.dialogTexts().contains("注册失败!"));
		assertFalse(Host.loading());
	}

	/**
	 * Tests call signUp first so that the user centre has a logged-in user whose password can be
	 * changed.
	 */
	static ChangePassword openChangePassword() throws Exception {
		Activity centre = centre();
		centre.findViewById(R.id.rl_changepassword).performClick();
		return Host.follow(centre);
	}

	@Test
	public void changePasswordAsksToLogInAgain() throws Exception {
		signUp("changer");
		ChangePassword cp = openChangePassword();
		type(cp, R.id.et_password0, "pw");
		type(cp, R.id.et_password1, "pw2");
		cp.findViewById(R.id.btn_confirm).performClick();
		Host.settle();
		// A successful change logs the user out: the stored login is cleared, the next screen is
		// Login, and the server accepts "pw2".
		assertTrue(Host.dialogTexts().contains("密码修改成功,请重新登录!"));
		ok();
		assertFalse(SharedHelper.isLogin(app()));
		assertTrue(Host.follow(cp) instanceof Login);
		assertTrue(new JSONObject(NetOperator.loginAction("changer", "pw2")).getBoolean("islogin"));
	}

	@Test
	public void changePasswordRules() throws Exception {
		signUp("changer");
		ChangePassword cp = openChangePassword();
		// Empty old and new fields are checked on the click itself, with no settle. The old
		// password is checked first.
		cp.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Host.dialogTexts().contains("旧密码是必填项"));
		ok();
		type(cp, R.id.et_password0, "wrong");
		cp.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Host.dialogTexts().contains("新密码是必填项"));
		ok();
		type(cp, R.id.et_password1, "pw2");
		cp.findViewById(R.id.btn_confirm).performClick();
		Host.settle();
		// The server refuses "wrong" because signUp set "pw"; the user stays logged in.
		assertTrue(Host.dialogTexts().contains("原密码不正确"));
		ok();
		// The same click with no server gives a network toast rather than a dialog, and the stored
		// login is kept.
		host.server.stop();
		cp.findViewById(R.id.btn_confirm).performClick();
		Host.settle();
		assertEquals("网络出现错误", ShadowToast.getTextOfLatestToast());
		assertTrue(SharedHelper.isLogin(app()));
	}
}
