/*
 * Network helpers: a connectivity check, and a blocking form POST built from a RequestVo's URL and
 * parameter map.
 */
package com.ralratec.jiying.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetUtil {

	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		return info != null && info.isConnected();
	}

	/**
	 * Blocks the calling thread until a response arrives or a timeout hits, so it belongs off the
	 * main thread; any exception, including a timeout or a null map, is logged and turned into a
	 * null return, so callers must null-check.
	 */
	public static HttpResponse post(RequestVo vo) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// Connect and read timeouts both use Constant.TIMEOUT_TIME, which HttpConnectionParams
		// reads as milliseconds.
		HttpConnectionParams.setConnectionTimeout(params, Constant.TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(params, Constant.TIMEOUT_TIME);
		try {
			HttpPost post = new HttpPost(vo.requestURL);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : vo.requestDataMap.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Parameters are form-encoded as UTF-8 so that non-ASCII values such as Chinese text
			// survive.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return client.execute(post);
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing.
			Log.e(NetUtil.class.getSimpleName(), String.valueOf(e.getMessage()), e);
			return null;
		}
	}
}
