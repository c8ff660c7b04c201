/*
 * Device queries through the application context: whether an active network is connected, and the
 * app's version code and name from AppContext's package info.
 */
package com.ralratec.jiying.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralratec.jiying.AppContext;

public class TDevice {

	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, which is reported as false.
		return info != null && info.isConnected();
	}

	public static int getVersionCode() {
		return AppContext.getInstance().getPackageInfo().versionCode;
	}

	public static String getVersionName() {
		return AppContext.getInstance().getPackageInfo().versionName;
	}
}
