package com.cc222.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files of the app's own storage and files under the external-storage root, named by paths
 * relative to that root such as "cc222/chapter/1_0_1.yanyu".
 */
public class FileUtil {
	private Context context;
	private String SDPATH;

	public FileUtil(Context context) {
		this.context = context;
		this.SDPATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
	}

	public void delDataFile(String filename) {
		context.deleteFile(filename);
	}

	public boolean isSDFileExists(String filename) {
		return new File(SDPATH + filename).exists();
	}

	public void creatSDDir(String dirName) {
		new File(SDPATH + dirName).mkdirs();
	}

	public Output writeSDFile(String filename) {
		return new Output(new File(SDPATH + filename));
	}

	public Input readSDFile(String filename) {
		return new Input(new File(SDPATH + filename));
	}

	public void delSDFile(String filename) {
		new File(SDPATH + filename).delete();
	}
}
