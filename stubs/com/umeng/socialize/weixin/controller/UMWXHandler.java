/*
 * Stand-in for the Umeng socialize SDK's UMWXHandler (WeChat sign-on).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	@Override
	public int getRequestCode() {
		return 10086;
	}
}
