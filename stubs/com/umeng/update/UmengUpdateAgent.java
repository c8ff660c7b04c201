/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: a check notes its time and finds no version
 * newer than the installed one, so it offers nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {

	public static void update(Context context) {
		context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit().putLong("last_check", System.currentTimeMillis()).apply();
	}

	public static String getLatestVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
