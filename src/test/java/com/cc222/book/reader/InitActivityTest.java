/*
 * Launches InitActivity as the launcher does. It must show the app version, report the device to
 * the book server, then open MainActivity on tab 0 and finish itself. Reports are counted by
 * sending one more through NetOperator.sendMobileInfo and reading the device count the server
 * returns. A missing subscriber id skips the report. A failed report shows an alert, and the main
 * screen opens only after its button is pressed.
 */
package com.cc222.book.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
	@Rule
	public Host host = new Host();

	private static InitActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return Host.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, InitActivity.class.getName()));
	}

	/** The count of devices the server has recorded, one more than before this report. */
	private static int reportAgain(InitActivity init) throws Exception {
		return new JSONObject(NetOperator.sendMobileInfo(init, init.mobileInfo)).getInt("devices");
	}

	private static void assertOpensMain(InitActivity init) throws Exception {
		MainActivity main = Host.follow(init);
		assertEquals(0, main.getIntent().getIntExtra("item", -1));
		assertTrue(init.isFinishing());
	}

	@Test
	public void startShowsVersionReportsDeviceAndOpensMain() throws Exception {
		InitActivity init = launch();
		String version = init.getPackageManager().getPackageInfo(init.getPackageName(), 0).versionName;
		assertTrue(Host.texts(init.getWindow().getDecorView()).contains("版本:" + version));
		// A count of two means the launch had already reported once, and this extra report is the
		// second.
		assertEquals(2, reportAgain(init));
		assertOpensMain(init);
	}

	@Test
	public void noSubscriberIdOpensMainWithoutReport() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(null);
		InitActivity init = launch();
		assertOpensMain(init);
		// A count of one means only this test's own report reached the server, so the launch
		// without a subscriber id sent none.
		assertEquals(1, reportAgain(init));
	}

	@Test
	public void failedReportAlertsThenOpensMain() throws Exception {
		// Stopping the server makes the report sent during the launch fail.
		host.server.stop();
		InitActivity init = launch();
		assertEquals("[网络连接异常, 稍后再试!, 确定]", Host.dialogTexts().toString());
		// Nothing may start while the alert waits for its button.
		assertNull(shadowOf(init).peekNextStartedActivity());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertOpensMain(init);
	}
}
