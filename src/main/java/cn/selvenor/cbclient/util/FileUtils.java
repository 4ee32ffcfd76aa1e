package cn.selvenor.cbclient.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * The app's picture folder on external storage (chebao/images), made if missing; null when it
	 * cannot be made.
	 */
	public static File createFolders() {
		File dir = new File(Environment.getExternalStorageDirectory(), "chebao/images");
		return dir.isDirectory() || dir.mkdirs() ? dir : null;
	}
}
