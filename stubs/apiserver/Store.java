/*
 * Part of the stand-in for the app's HTTP API server: the in-memory store of users, SMS codes,
 * follows, topics, messages and replies, seeded from a data file of lines
 * "kind|field=value|field=value" (kinds: app, user, topic, message, reply, follow).
 */
package apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

	public String appKey = "";
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	public final Map<String, Message> messages = new LinkedHashMap<String, Message>();
	public final List<Reply> replies = new ArrayList<Reply>();
	public final List<Follow> follows = new ArrayList<Follow>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Random random = new Random();
	private int nextId = 1;

	public Store(File seed) throws IOException {
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Map<String, String> f = new HashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
			add(parts[0], f);
		}
	}

	private void add(String kind, Map<String, String> f) {
		if (kind.equals("app")) {
			appKey = f.get("key");
		} else if (kind.equals("user")) {
			users.put(f.get("id"), new User(f));
		} else if (kind.equals("topic")) {
			topics.put(f.get("id"), new Topic(f));
		} else if (kind.equals("message")) {
			messages.put(f.get("id"), new Message(f));
		} else if (kind.equals("reply")) {
			replies.add(new Reply(f));
		} else if (kind.equals("follow")) {
			follows.add(new Follow(f));
		} else {
			throw new IllegalArgumentException("unknown seed kind " + kind);
		}
	}

	public String newId(String prefix) {
		String id;
		do {
			id = prefix + (nextId++);
		} while (users.containsKey(id) || topics.containsKey(id) || messages.containsKey(id));
		return id;
	}

	public User user(String id) {
		return id == null ? null : users.get(id);
	}

	/** The user whose field (id, mobile, qqid, weixinid or sinaid) holds the value. */
	public User userBy(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			String v = field.equals("mobile") ? u.mobile : field.equals("qqid") ? u.qqid
					: field.equals("weixinid") ? u.weixinid : field.equals("sinaid") ? u.sinaid : u.id;
			if (value.equals(v)) {
				return u;
			}
		}
		return null;
	}

	public User addUser(Map<String, String> fields) {
		Map<String, String> f = new HashMap<String, String>(fields);
		f.put("id", newId("u"));
		User user = new User(f);
		users.put(user.id, user);
		return user;
	}

	/** A fresh 6-digit code for the number, replacing any earlier one. */
	public String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		return code;
	}

	/** The code last sent to the number, or null. */
	public String code(String mobile) {
		String[] c = codes.get(mobile);
		return c == null ? null : c[0];
	}

	/** Uses up the number's code when it matches and is fresh; otherwise refuses. */
	public void useCode(String mobile, String code) {
		String[] c = codes.get(mobile);
		if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME_MS) {
			throw new ApiError("验证码已过期，请重新获取");
		}
		if (!c[0].equals(code)) {
			throw new ApiError("验证码错误");
		}
		codes.remove(mobile);
	}

	public boolean follows(String from, String to) {
		for (Follow f : follows) {
			if (f.from.equals(from) && f.to.equals(to)) {
				return true;
			}
		}
		return false;
	}
}
