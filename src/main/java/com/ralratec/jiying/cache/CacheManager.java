/*
 * Reads back a Java-serialized object from a file named by the key in the app's files directory.
 */
package com.ralratec.jiying.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * 数据缓存：以 key 为文件名保存在应用的文件目录
 */
public class CacheManager {

	public static Serializable readObject(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		// A missing file, a read error and an unknown class all give null, so callers can't tell a
		// cache miss from a corrupt file.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (Serializable) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether reading worked or not, and a failure while closing is
			// ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
