/*
 * Stand-in for the KJFrame library's FileUtils: a named folder on the external storage.
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	public static File getSaveFolder(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		folder.mkdirs();
		return folder;
	}
}
