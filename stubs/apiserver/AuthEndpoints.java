/*
 * Part of the stand-in for the app's HTTP API server: api/auth/*, the SMS code, phone sign-in and
 * binding, registration and the sign-in through QQ, WeChat or Weibo. All are signed with the app's
 * key.
 */
package apiserver;

import java.util.HashMap;
import java.util.Map;

public class AuthEndpoints {

	static final String[] PROVIDER_FIELDS = { "id", "weixinid", "qqid", "sinaid", "mobile" };

	static void register(ApiServer server) {
		server.handle("api/auth/beforeSignupByMobile.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				req.requireApp();
				String mobile = mobile(req);
				if (req.param("uid") != null && store.user(req.param("uid")) == null) {
					throw new ApiError("用户不存在");
				}
				ApiServer.log("SMS code for " + mobile + ": " + store.newCode(mobile));
				return ApiServer.success("验证码已发送");
			}
		});
		server.handle("api/auth/signupByMobile.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				req.requireApp();
				String mobile = mobile(req);
				String uid = req.param("uid");
				User owner = store.userBy("mobile", mobile);
				if (uid != null) {
					User user = store.user(uid);
					if (user == null) {
						throw new ApiError("用户不存在");
					}
					if (owner != null && owner != user) {
						throw new ApiError("该手机号已绑定其他账号");
					}
					store.useCode(mobile, req.need("captcha"));
					user.mobile = mobile;
					return user.signInAnswer();
				}
				store.useCode(mobile, req.need("captcha"));
				if (owner == null) {
					Map<String, String> f = new HashMap<String, String>();
					f.put("nick", mobile);
					f.put("mobile", mobile);
					f.put("gender", User.get(req.params, "gender"));
					owner = store.addUser(f);
				}
				return owner.signInAnswer();
			}
		});
		server.handle("api/auth/preSignupByMobile.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				req.requireApp();
				String mobile = mobile(req);
				String nick = req.need("nick");
				if (store.userBy("mobile", mobile) != null) {
					throw new ApiError("该手机号已注册");
				}
				store.useCode(mobile, req.need("captcha"));
				Map<String, String> f = new HashMap<String, String>();
				f.put("nick", nick);
				f.put("mobile", mobile);
				return store.addUser(f).signInAnswer();
			}
		});
		server.handle("api/auth/signup.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				req.requireApp();
				String id = req.need("uid");
				int from;
				try {
					from = Integer.parseInt(req.need("from"));
				} catch (NumberFormatException e) {
					throw new ApiError("from 无效");
				}
				String field = from >= 1 && from <= 4 ? PROVIDER_FIELDS[from] : "id";
				User user = store.userBy(field, id);
				if (user == null) {
					if (from < 1 || from > 3) {
						throw new ApiError("用户不存在");
					}
					Map<String, String> f = new HashMap<String, String>();
					f.put(field, id);
					user = store.addUser(f);
				}
				if (!User.get(req.params, "nick").isEmpty()) {
					user.nick = req.param("nick");
				}
				if (req.param("avatar") != null) {
					user.avatar = req.param("avatar");
				}
				if (req.param("gender") != null) {
					user.gender = req.param("gender");
				}
				return user.signInAnswer();
			}
		});
	}

	static String mobile(Request req) {
		String mobile = req.need("mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiError("手机号码格式不正确");
		}
		return mobile;
	}
}
