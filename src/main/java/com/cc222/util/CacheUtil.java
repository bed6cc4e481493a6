package com.cc222.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtil {
	/**
	 * True when the file written with openFileOutput is missing or older than timeout minutes.
	 */
	public static boolean fileIsOutTime(Context context, String filename, int timeout) {
		return isOutTime(context.getFileStreamPath(filename), timeout);
	}

	/**
	 * True when the file under the external-storage root is missing or older than timeout minutes.
	 */
	public static boolean sdfileIsOutTime(Context context, String filename, int timeout) {
		return isOutTime(new File(Environment.getExternalStorageDirectory(), filename), timeout);
	}

	private static boolean isOutTime(File file, int timeout) {
		if (!file.exists()) {
			return true;
		}
		return System.currentTimeMillis() - file.lastModified() > timeout * 60L * 1000L;
	}
}
