package com.cc222.book.reader;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: launches InitActivity as Android launches the launcher
 * activity, follows each activity it starts and prints what the screen shows. Not a test; run it
 * with `mvn -q test -Dtest=Start` (add -Dtab=1 to switch the main screen to the book store tab).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Rule
	public Host host = new Host();

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), InitActivity.class.getName());
		Activity screen = Host.open(launch);
		show(screen);
		for (Activity next; (next = Host.follow(screen)) != null; screen = next) show(next);
		String tab = System.getProperty("tab");
		if (tab != null && screen instanceof MainActivity) {
			RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_home_bottom);
			((RadioButton) tabs.getChildAt(Integer.parseInt(tab))).setChecked(true);
			Host.settle();
			show(screen);
		}
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		for (String t : Host.texts(a.getWindow().getDecorView())) System.out.println(t);
		for (String t : Host.dialogTexts()) System.out.println("[dialog] " + t);
	}
}
