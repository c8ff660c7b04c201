/*
 * Part of the stand-in for the app's HTTP API server: a user of the store.
 */
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {

	public String id, nick, mobile, avatar, gender, state, level, level_name, qqid, weixinid, sinaid, token;

	public User(Map<String, String> f) {
		id = f.get("id");
		nick = get(f, "nick");
		mobile = get(f, "mobile");
		avatar = get(f, "avatar");
		gender = get(f, "gender");
		state = get(f, "state");
		level = f.containsKey("level") ? f.get("level") : "1";
		level_name = f.containsKey("level_name") ? f.get("level_name") : "新手";
		qqid = get(f, "qqid");
		weixinid = get(f, "weixinid");
		sinaid = get(f, "sinaid");
		token = f.containsKey("token") ? f.get("token") : Signer.md5("user:" + id + ":" + System.nanoTime());
	}

	static String get(Map<String, String> f, String key) {
		return f.containsKey(key) ? f.get(key) : "";
	}

	/** Every field the sign-in screens read. */
	public Map<String, Object> signInAnswer() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", true);
		m.put("uid", id);
		m.put("token", token);
		m.put("nick", nick);
		m.put("avatar", avatar);
		m.put("mobile", mobile);
		m.put("gender", gender);
		m.put("state", state);
		m.put("level", level);
		m.put("level_name", level_name);
		m.put("qqid", qqid);
		m.put("weixinid", weixinid);
		m.put("sinaid", sinaid);
		return m;
	}
}
