/*
 * Stand-in for the Umeng socialize SDK's QZoneSsoHandler (QZone sign-on).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 5657;
	}
}
