/*
 * Reads the whole file named at construction into one String decoded as UTF-8; each call of
 * readUTF8 opens, reads and closes its own stream.
 */
package com.cc222.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Input {
	private File file;

	public Input(File file) {
		this.file = file;
	}

	/**
	 * The whole file read as UTF-8.
	 */
	public String readUTF8() throws IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Runs even when a read throws, so the stream is released while the exception still
			// reaches the caller.
			fis.close();
		}
	}
}
