/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: records the last profile sign-in.
 */
package com.umeng.analytics;

public class MobclickAgent {

	public static String provider;
	public static String uid;

	public static void onProfileSignIn(String provider, String uid) {
		// Only the last values are kept here, unlike the SDK, which reports the sign-in to its
		// analytics.
		MobclickAgent.provider = provider;
		MobclickAgent.uid = uid;
	}
}
