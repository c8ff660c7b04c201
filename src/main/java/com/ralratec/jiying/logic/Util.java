/*
 * Request signing and token helpers plus an image fetch: sign and getToken build MD5 hex strings
 * from the app key string resource or from the token saved in the LoginMes preferences, and
 * returnBitMap downloads a bitmap from a URL that ApiHttpClient builds.
 */
package com.ralratec.jiying.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Util {

	/**
	 * 签名：按参数名排序的 key=value 串加密钥取 MD5；flag 0 用应用密钥，1 用登录 token
	 */
	public static String sign(Map<String, String> map, int flag) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys, so the result does not depend on the input map's order;
		// signature and token entries and null values are skipped, e.g. {b=2, a=1, token=t} gives
		// the string a=1&b=2&key=<key>.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			if (e.getValue() != null && !e.getKey().equals("signature") && !e.getKey().equals("token")) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		// Any flag other than 0 uses the login token, which is empty when no token has been saved.
		sb.append("key=").append(flag == 0 ? appKey() : loginToken());
		return md5(sb.toString());
	}

	/**
	 * flag 0 应用的请求 token，1 登录用户的 token
	 */
	public static String getToken(int flag) throws NoSuchAlgorithmException {
		if (flag == 0) {
			return md5("app:" + appKey());
		}
		return loginToken();
	}

	/**
	 * 图片地址的路径与参数落在接口地址上
	 */
	public static Bitmap returnBitMap(String url) {
		Uri uri = Uri.parse(url);
		Map<String, String> query = new TreeMap<String, String>();
		// Query parameters of the given URL are copied into a sorted map and passed to
		// ApiHttpClient.get together with the URL itself.
		for (String key : uri.getQueryParameterNames()) {
			query.put(key, uri.getQueryParameter(key));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ApiHttpClient.get(url, query, null)).openConnection();
			conn.setConnectTimeout(Constant.TIMEOUT_TIME);
			conn.setReadTimeout(Constant.TIMEOUT_TIME);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// Closing in finally releases the stream even when decoding throws.
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null on any IO failure; decodeStream can also return null for data it cannot
			// decode.
			return null;
		}
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	private static String appKey() {
		return AppContext.getInstance().getString(R.string.api_app_key);
	}

	private static String loginToken() {
		return AppContext.getInstance().getSharedPreferences("LoginMes", Context.MODE_PRIVATE).getString("token", "");
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		// Digest of the UTF-8 bytes, written as 32 lowercase hex characters; b & 0xff stops
		// negative bytes from being sign-extended.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
