/*
 * Stand-in for the Umeng socialize SDK's UMServiceFactory. The platform accounts signed in on the
 * device (what the QQ, WeChat and Weibo apps would hold) are registered here by a test or a run.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();
	static final Map<SHARE_MEDIA, String> ACCOUNTS = new HashMap<SHARE_MEDIA, String>();
	static final Map<SHARE_MEDIA, Map<String, Object>> PROFILES = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	public static synchronized void addPlatformAccount(SHARE_MEDIA platform, String uid, Map<String, Object> profile) {
		ACCOUNTS.put(platform, uid);
		PROFILES.put(platform, profile);
	}

	public static synchronized void removePlatformAccounts() {
		ACCOUNTS.clear();
		PROFILES.clear();
	}
}
