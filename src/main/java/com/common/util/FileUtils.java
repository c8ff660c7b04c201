/*
 * Lists the photos in a folder as PhotoItems, newest first, through one shared instance. Also
 * gives the camera folder path under external storage.
 */
package com.common.util;

import android.os.Environment;

import com.privania.app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {
	private static final FileUtils inst = new FileUtils();

	public static FileUtils getInst() {
		return inst;
	}

	public String getSystemPhotoPath() {
		return Environment.getExternalStorageDirectory() + File.separator + "DCIM"
				+ File.separator + "Camera";
	}

	public ArrayList<PhotoItem> findPicsInDir(String dirPath) {
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		// listFiles gives null for a missing path or a non-directory, which yields an empty list.
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return photos;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// The arguments are reversed so that larger modification times sort first.
				return Long.compare(rhs.lastModified(), lhs.lastModified());
			}
		});
		for (File file : files) {
			// The extension match ignores case, so IMG.JPG counts; folders are skipped.
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				photos.add(new PhotoItem(file.getAbsolutePath()));
			}
		}
		return photos;
	}
}
