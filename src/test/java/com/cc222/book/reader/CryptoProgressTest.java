/*
 * Checks two reader helpers under Robolectric. Content must encrypt a chapter to a file and
 * decrypt it back with the same key and IV, and a different key must throw IOException.
 * ProgressBarAsync must show its start text as soon as it is executed, then fill the bar to 100
 * and show its end text once the loopers settle.
 */
package com.cc222.book.reader;

import static org.junit.Assert.*;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoProgressTest {
	private static final String KEY = "0123456789abcdef", IV = "fedcba9876543210";

	@Test
	public void chapterFileRoundTrip() throws Exception {
		Content reader = Robolectric.buildActivity(Content.class).get();
		byte[] text = "第一章 夜色\n城市的灯一盏一盏亮起来。".getBytes("UTF-8");
		File f = new File(AccountTest.app().getFilesDir(), "1.txt");
		reader.encryptToFile(text, f.getPath(), KEY, IV);
		// The file, read as UTF-8, must not contain a word of the chapter, so the bytes on disk
		// are not the plain text.
		assertFalse(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("夜色"));
		assertArrayEquals(text, reader.decrytFromFile(f.getPath(), KEY, IV));
		try {
			reader.decrytFromFile(f.getPath(), "abcdef0123456789", IV);
			fail("a wrong key must not give the text back");
		} catch (IOException expected) {
		}
	}

	@Test
	public void progressCountsToHundred() throws Exception {
		TextView tv = new TextView(AccountTest.app());
		ProgressBar pb = new ProgressBar(AccountTest.app(), null, android.R.attr.progressBarStyleHorizontal);
		new ProgressBarAsync(tv, pb).execute(1);
		assertEquals("开始执行异步操作！", tv.getText().toString());
		// The start text is already set when execute returns. The progress and the end text appear
		// only after Host.settle runs the posted work.
		Host.settle();
		assertEquals(100, pb.getProgress());
		assertTrue(tv.getText().toString().startsWith("异步操作执行结束"));
	}
}
