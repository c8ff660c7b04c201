/*
 * Builds web page addresses on the API base and forwards posts to ApiHttpClient1 as the logged-in
 * user.
 */
package com.ralratec.jiying.api;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

/**
 * 网页地址与网页相关的请求
 */
public class ApiHttpClient {

	/**
	 * 返回带参数的网页地址，页面路径落在接口地址上
	 */
	public static String get(String url, Map<String, String> params, Context context) {
		// Only the path of url is kept; its scheme, host and query are dropped. The leading slash
		// is removed so the path joins the base: "/a/b?x=1" becomes base + "a/b".
		Uri.Builder builder = Uri.parse(ApiHttpClient1.getApiUrl()).buildUpon();
		String path = Uri.parse(url).getEncodedPath();
		builder.appendEncodedPath(path.startsWith("/") ? path.substring(1) : path);
		// params must not be null; each entry becomes a query parameter.
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.appendQueryParameter(e.getKey(), e.getValue());
		}
		return builder.build().toString();
	}

	public static void post(String partUrl, Map<String, String> params, AsyncHttpResponseHandler handler, Context context) {
		ApiHttpClient1.post(partUrl, params, handler, 1);
	}
}
