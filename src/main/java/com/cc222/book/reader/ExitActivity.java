package com.cc222.book.reader;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Holds screens that are to be closed together, such as the book pages opened on the way to the
 * reader.
 */
public class ExitActivity {
	private static ExitActivity instance;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	private ExitActivity() {
	}

	public static synchronized ExitActivity getInstance() {
		if (instance == null) {
			instance = new ExitActivity();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity held and forgets them.
	 */
	public void finish() {
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
