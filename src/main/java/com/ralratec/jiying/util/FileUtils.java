/*
 * Builds, without creating it, a File named "IMG" plus a 14-digit timestamp and ".jpg". It goes in
 * DCIM/Camera on mounted external storage, otherwise in the app cache directory.
 */
package com.ralratec.jiying.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	public static File createTmpFile(Context context) {
		File pic = null;
		File tmpFile = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			pic = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "DCIM" + File.separator + "Camera"
					+ File.separator);
			if (!pic.exists()) {
				// Only the directory is created here; the returned file itself does not exist yet.
				pic.mkdirs();
			}
			// Timestamps have one-second resolution, so two calls within the same second return
			// the same path.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA).format(new Date());
			String imageFileName = "IMG" + timeStamp;
			tmpFile = new File(pic, imageFileName + ".jpg");
		} else {
			// Used when external storage is not mounted, including read-only states.
			pic = context.getCacheDir();
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA).format(new Date());
			String imageFileName = "IMG" + timeStamp;
			tmpFile = new File(pic, imageFileName + ".jpg");
		}
		return tmpFile;
	}

}
