/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: the update service it asks knows no
 * version newer than the installed one, so it reports the installed version and offers nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class UmengUpdateAgent {

	public static void update(Context context) {
		SharedPreferences sp = context.getSharedPreferences("umeng_update", 0);
		sp.edit().putLong("last_check", System.currentTimeMillis())
				.putString("latest", getLatestVersion(context)).apply();
	}

	public static String getLatestVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
