/*
 * Checks CacheUtil's age tests for a file in app storage and one under external storage. Each file
 * is checked three times: a missing file counts as out of time, a new file does not, and a file
 * back-dated past the timeout (given in minutes) does.
 */
package com.cc222.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {
	/**
	 * A long literal, so that products such as 11 * MINUTE are computed in long arithmetic.
	 */
	private static final long MINUTE = 60 * 1000L;

	@Test
	public void filesAreOutOfTimeWhenMissingOrOlderThanTimeoutMinutes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(CacheUtil.fileIsOutTime(app, "indexdata.txt", 3));
		File data = app.getFileStreamPath("indexdata.txt");
		// The parent folder is made first because createNewFile throws when it is missing.
		data.getParentFile().mkdirs();
		data.createNewFile();
		assertFalse(CacheUtil.fileIsOutTime(app, "indexdata.txt", 3));
		// Four minutes old against a 3-minute timeout, so the file is out of time.
		data.setLastModified(System.currentTimeMillis() - 4 * MINUTE);
		assertTrue(CacheUtil.fileIsOutTime(app, "indexdata.txt", 3));

		assertTrue(CacheUtil.sdfileIsOutTime(app, "cc222/article/7.yanyu", 10));
		File sd = new File(Environment.getExternalStorageDirectory(), "cc222/article/7.yanyu");
		sd.getParentFile().mkdirs();
		sd.createNewFile();
		assertFalse(CacheUtil.sdfileIsOutTime(app, "cc222/article/7.yanyu", 10));
		// Eleven minutes old against a 10-minute timeout, so the file is out of time.
		sd.setLastModified(System.currentTimeMillis() - 11 * MINUTE);
		assertTrue(CacheUtil.sdfileIsOutTime(app, "cc222/article/7.yanyu", 10));
	}
}
