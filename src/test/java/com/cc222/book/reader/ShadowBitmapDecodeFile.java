package com.cc222.book.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The host's part: Android's BitmapFactory.decodeFile answers null for a file it cannot decode,
 * such as a cover still being written by another download; Robolectric's throws.
 */
@Implements(BitmapFactory.class)
public class ShadowBitmapDecodeFile extends ShadowBitmapFactory {
	@Implementation
	protected static Bitmap decodeFile(String pathName) {
		try {
			return ShadowBitmapFactory.decodeFile(pathName);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
