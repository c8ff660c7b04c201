/*
 * Stand-in for the Umeng socialize SDK's UMSocialService: authorizes and reads the profile of the
 * platform account registered on UMServiceFactory, answering on the main thread, and reports an
 * error when the platform has no account.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final String uid;
		synchronized (UMServiceFactory.class) {
			uid = UMServiceFactory.ACCOUNTS.get(platform);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (uid == null) {
					listener.onError(new SocializeException("no " + platform + " account on this device"), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final Map<String, Object> profile;
		synchronized (UMServiceFactory.class) {
			Map<String, Object> p = UMServiceFactory.PROFILES.get(platform);
			profile = p == null ? null : new HashMap<String, Object>(p);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(profile == null ? 40000 : 200, profile);
			}
		});
	}
}
