/*
 * Part of the stand-in for the app's HTTP API server: one request's parameters (query and form
 * body) and the two signature checks.
 */
package apiserver;

import java.util.Map;

public class Request {

	public final Map<String, String> params;
	public final Map<String, byte[]> files = new java.util.HashMap<String, byte[]>();
	private final Store store;

	Request(Map<String, String> params, Store store) {
		this.params = params;
		this.store = store;
	}

	public String param(String name) {
		return params.get(name);
	}

	/** A parameter that must be present and not empty. */
	public String need(String name) {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new ApiError("缺少参数" + name);
		}
		return value;
	}

	/** Checks a call signed with the app's key and carrying the app's token. */
	public void requireApp() {
		if (!Signer.appToken(store.appKey).equals(params.get("token"))
				|| !Signer.sign(params, store.appKey).equals(params.get("signature"))) {
			throw new ApiError("签名错误");
		}
	}

	/** Checks a call made for the signed-in user (uid, the user's token, signed with it). */
	public User requireUser() {
		User user = store.user(need("uid"));
		if (user == null || !user.token.equals(params.get("token"))
				|| !Signer.sign(params, user.token).equals(params.get("signature"))) {
			throw new ApiError("登录已失效，请重新登录");
		}
		return user;
	}
}
