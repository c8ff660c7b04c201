/*
 * Stand-in for the Umeng socialize SDK's UMSsoHandler: a platform's single sign-on handler, added
 * to the configuration under its request code. No platform app is launched here, so the result it
 * would forward never arrives.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
