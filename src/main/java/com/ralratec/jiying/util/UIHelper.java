/*
 * Navigation helpers that build and start intents from any Context, adding FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity, which Android requires for starts outside an activity.
 * Topic and image pages take their id from the tid parameter after the hash of a web page address,
 * while user pages open through ACTION_VIEW.
 */
package com.ralratec.jiying.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ralratec.jiying.ui.TopicActivity;
import com.ralratec.jiying.ui.TopicDetailActivity;
import com.ralratec.jiying.ui.login.loginActivity1;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

	/**
	 * 话题页：话题编号取自网页地址的 tid
	 */
	public static void showTopicDetail(Context context, String url, String avatar, String name) {
		Intent intent = new Intent(context, TopicActivity.class);
		intent.putExtra("tid", getPageParam(url, "tid"));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 图片（留言）的留言页：留言编号取自网页地址的 tid
	 */
	public static void showImageDetail(Context context, String url, String imageUrl) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("message_id", getPageParam(url, "tid"));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 网页地址 "#?" 之后的参数 */
	private static String getPageParam(String url, String key) {
		// Replacing #? with ? lets Uri read the hash parameters as a query, so
		// page.html#?tid=7&x=1 gives tid 7; the result is null when the key is absent.
		return Uri.parse(url.replace("#?", "?")).getQueryParameter(key);
	}

	public static void showLoginActivity(Context context) {
		Intent intent = new Intent(context, loginActivity1.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void showOtherUserCenter(Context context, String url, String avatar, String name) {
		// Opens url through ACTION_VIEW, so a browser or another handler shows it.
		showWebPage(context, url);
	}

	public static void showMyInformationEditDetail(Context context) {
		SharedPreferences sp = context.getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
		// uid and token are URL-encoded, and uid fills both the oid and uid parameters.
		String uid = Uri.encode(sp.getString("uid", ""));
		showWebPage(context, "http://api.photoapp.example/api/web/other_user.html#?oid=" + uid + "&uid=" + uid
				+ "&token=" + Uri.encode(sp.getString("token", "")));
	}

	private static void showWebPage(Context context, String url) {
		// Throws ActivityNotFoundException when nothing can handle the URL.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
