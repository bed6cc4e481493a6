package com.cc222.book.reader;

import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.cc222.provider.DBHelper;

import bookserver.BookServer;

/** Does the host's part for the app under Robolectric: install, device, the book server, starting activities. */
public class Host extends ExternalResource {
	public BookServer server;

	/** Grants the manifest's permissions as an installer would, gives the phone a subscriber id and starts the book server. */
	@Override
	protected void before() throws Exception {
		// Each test has a new app: the database helper that the app keeps in a static starts again too.
		if (DBHelper.mInstance != null) DBHelper.mInstance.close();
		DBHelper.mInstance = null;
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		server = BookServer.start();
		server.useAsProxy();
	}

	@Override
	protected void after() {
		BookServer.clearProxy();
		server.stop();
	}

	/** Lets the main looper run, with the work that the app hands to threads, until nothing is left for a while. */
	public static void settle() {
		for (int quiet = 0, i = 0; quiet < 6 && i < 400; i++) {
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			long next = main.getNextScheduledTaskTime().toMillis();
			boolean busy = !main.isIdle() || (next > 0 && next - SystemClock.uptimeMillis() <= 2500);
			main.idleFor(Duration.ofMillis(250));
			quiet = busy ? 0 : quiet + 1;
			try { Thread.sleep(25); } catch (InterruptedException e) { return; }
		}
	}

	/** Creates an activity of the app as Android does for the given intent, and lets it load. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Opens the main screen on the given bottom tab, as the app's own intents do, and returns the screen that tab shows. */
	public static Activity tab(int item) throws ClassNotFoundException {
		MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("item", item));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Opens an activity of the app while its requests wait on a proxy that never answers, finishes it
	 * as a user leaving does, then lets those requests fail, and returns how many dialogs it showed.
	 */
	public static int leaveBeforeReply(Intent intent) throws Exception {
		String port = System.getProperty("http.proxyPort");
		int shown;
		try (ServerSocket stall = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(stall.getLocalPort()));
			Activity a = open(intent);
			shown = ShadowDialog.getShownDialogs().size();
			a.finish();
		} finally {
			if (port != null) System.setProperty("http.proxyPort", port);
		}
		settle();
		return ShadowDialog.getShownDialogs().size() - shown;
	}

	/** Opens the activity that the given one started last, or returns null. */
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : Host.<T>open(next);
	}

	/** The texts of the shown views under the given one. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (!v.isShown()) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Whether a thread is still running code of the given class or of the classes inside it. */
	public static boolean threadLeftIn(Class<?> c) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement f : stack)
				if (f.getClassName().startsWith(c.getName() + "$")) return true;
		return false;
	}

	/** Whether a loading dialog is still showing. */
	public static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof LoadingDialog && d.isShowing()) return true;
		return false;
	}

	/** The texts of the dialog shown last, if one is showing. */
	public static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
	}
}
