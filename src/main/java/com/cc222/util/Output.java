/*
 * Writes a String into the file named at construction as UTF-8, cutting off whatever the file held
 * before, and closes the stream in finally so a failed write still releases it.
 */
package com.cc222.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Output {
	private File file;

	public Output(File file) {
		this.file = file;
	}

	/**
	 * Replaces the file's content with text in UTF-8.
	 */
	public void writeUTF8(String text) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(text.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}
