/*
 * Stand-in for the Umeng socialize SDK's UMQQSsoHandler (QQ sign-on).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * Ignores the url, unlike the SDK, which keeps it for QQ shares.
	 */
	public void setTargetUrl(String targetUrl) {
	}

	@Override
	public int getRequestCode() {
		return 5658;
	}
}
