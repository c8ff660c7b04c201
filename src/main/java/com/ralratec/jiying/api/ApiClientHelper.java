/*
 * Builds a slash-separated user agent from the app version, Android release, device model and app
 * id.
 */
package com.ralratec.jiying.api;

import android.os.Build;

import com.ralratec.jiying.AppContext;

public class ApiClientHelper {
	public static String getUserAgent(AppContext appContext) {
		StringBuilder ua = new StringBuilder("OSChina.NET");
		// versionName and versionCode are joined by an underscore, so name 2.1 with code 21 gives
		// /2.1_21.
		ua.append('/' + appContext.getPackageInfo().versionName + '_'
				+ appContext.getPackageInfo().versionCode);
		ua.append("/Android");
		ua.append("/" + Build.VERSION.RELEASE);
		ua.append("/" + Build.MODEL);
		ua.append("/" + appContext.getAppId());
		return ua.toString();
	}
}
