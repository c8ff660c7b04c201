/*
 * Sends form POSTs to the API through one lazily created AsyncHttpClient with the app's timeout
 * and user agent. The base address comes from the jiying.api.url system property when set,
 * otherwise from the api_base_url string. It always ends with a slash, so relative paths append
 * directly. With flag 1, the uid from LoginMes is added, the parameters are signed, and the token
 * joins the request.
 */
package com.ralratec.jiying.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.Util;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求：地址为 api_base_url（系统属性 jiying.api.url 可改）加相对路径
 */
public class ApiHttpClient1 {

	/**
	 * Created on first use inside the synchronized getClient, then shared by every post.
	 */
	private static AsyncHttpClient client;

	static String getApiUrl() {
		String url = System.getProperty("jiying.api.url");
		if (url == null) {
			url = AppContext.getInstance().getString(R.string.api_base_url);
		}
		return url.endsWith("/") ? url : url + "/";
	}

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(Constant.TIMEOUT_TIME);
			client.setUserAgent(ApiClientHelper.getUserAgent(AppContext.getInstance()));
		}
		return client;
	}

	public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		getClient().post(getApiUrl() + partUrl, params, handler);
	}

	/**
	 * flag 为 1 时以登录用户身份请求：加入 uid，按登录 token 签名并带上 token
	 */
	public static void post(String partUrl, Map<String, String> params, AsyncHttpResponseHandler handler, int flag) {
		// Copied so that adding uid does not change the caller's map; a null map becomes empty.
		Map<String, String> map = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
		RequestParams requestParams = new RequestParams();
		if (flag == 1) {
			SharedPreferences sp = AppContext.getInstance().getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
			// Added before signing so the uid is part of the signed map. It is an empty string
			// when no uid is stored.
			map.put("uid", sp.getString("uid", ""));
			try {
				// The signature covers the map only; the token is added afterwards, outside it. If
				// signing throws, nothing is sent and the handler gets no callback.
				requestParams.put("signature", Util.sign(map, 1));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return;
			}
			requestParams.put("token", sp.getString("token", ""));
		}
		// With any flag other than 1, the copied parameters are sent unsigned and without a token.
		for (Map.Entry<String, String> e : map.entrySet()) {
			requestParams.put(e.getKey(), e.getValue());
		}
		post(partUrl, requestParams, handler);
	}
}
