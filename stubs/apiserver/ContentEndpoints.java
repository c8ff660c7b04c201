/*
 * Part of the stand-in for the app's HTTP API server: api/iapp/* and api/ixinyingbao/*, the hot
 * lists, follows, notices, search and the user's own images. All act for the signed-in user.
 */
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentEndpoints {

	static final int PAGE_SIZE = 10;

	static void register(final ApiServer server) {
		server.handle("api/iapp/get_hot_theme.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				req.requireUser();
				final Map<String, Integer> counts = new HashMap<String, Integer>();
				for (Message m : store.messages.values()) {
					counts.put(m.topic, count(counts, m.topic) + 1);
				}
				List<Topic> topics = new ArrayList<Topic>(store.topics.values());
				Collections.sort(topics, new Comparator<Topic>() {
					@Override
					public int compare(Topic a, Topic b) {
						return count(counts, b.id) - count(counts, a.id);
					}
				});
				List<Object> data = new ArrayList<Object>();
				for (Topic t : topics) {
					data.add(topicRow(t, count(counts, t.id)));
				}
				return list(data, "暂无话题");
			}
		});
		server.handle("api/iapp/get_hot_user.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				final User me = req.requireUser();
				final Map<String, Integer> fans = new HashMap<String, Integer>();
				for (Follow f : store.follows) {
					fans.put(f.to, count(fans, f.to) + 1);
				}
				List<User> users = new ArrayList<User>(store.users.values());
				users.remove(me);
				Collections.sort(users, new Comparator<User>() {
					@Override
					public int compare(User a, User b) {
						return count(fans, b.id) - count(fans, a.id);
					}
				});
				List<Object> data = new ArrayList<Object>();
				for (User u : users) {
					Map<String, Object> row = userRow(u, store.follows(me.id, u.id));
					row.put("id", u.id);
					row.put("name", u.nick);
					data.add(row);
				}
				return list(data, "暂无用户");
			}
		});
		server.handle("api/ixinyingbao/myrelationship.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				try {
					return relationship(req, store);
				} catch (ApiError e) {
					Map<String, Object> answer = ApiServer.failure(e.getMessage());
					answer.put("total", "0");
					return answer;
				}
			}
		});
		server.handle("api/ixinyingbao/follow.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				User me = req.requireUser();
				User to = store.user(req.need("to"));
				if (to == null) {
					throw new ApiError("用户不存在");
				}
				if (to == me) {
					throw new ApiError("不能关注自己");
				}
				String operation = req.need("operation");
				boolean following = store.follows(me.id, to.id);
				if (operation.equals("follow")) {
					if (following) {
						throw new ApiError("已经关注过了");
					}
					Map<String, String> f = new HashMap<String, String>();
					f.put("from", me.id);
					f.put("to", to.id);
					f.put("creation_date", now());
					store.follows.add(new Follow(f));
					return ApiServer.success("关注成功");
				}
				if (!operation.equals("cancel")) {
					throw new ApiError("operation 无效");
				}
				if (!following) {
					throw new ApiError("还没有关注");
				}
				for (Follow f : new ArrayList<Follow>(store.follows)) {
					if (f.from.equals(me.id) && f.to.equals(to.id)) {
						store.follows.remove(f);
					}
				}
				return ApiServer.success("已取消关注");
			}
		});
		server.handle("api/ixinyingbao/get_msq_list.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				User me = req.requireUser();
				List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
				for (Reply r : store.replies) {
					Message m = store.messages.get(r.message);
					if (r.user.equals(me.id) || m == null || !(m.user.equals(me.id) || r.reply_to.equals(me.id))) {
						continue;
					}
					User from = store.user(r.user);
					User to = store.user(r.reply_to);
					Map<String, Object> row = notice(from, r.creation_date, 0);
					row.put("content", r.content);
					row.put("message_id", m.id);
					row.put("small_message_img", smallImage(server, m));
					row.put("reply_to_user_name", to == null ? "" : to.nick);
					row.put("reply_to_user_avatar", to == null ? "" : to.avatar);
					notices.add(row);
				}
				for (Follow f : store.follows) {
					if (f.to.equals(me.id)) {
						Map<String, Object> row = notice(store.user(f.from), f.creation_date, 2);
						row.put("content", "");
						row.put("message_id", "");
						notices.add(row);
					}
				}
				Collections.sort(notices, new Comparator<Map<String, Object>>() {
					@Override
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return ((String) b.get("creation_date")).compareTo((String) a.get("creation_date"));
					}
				});
				return paged(req, new ArrayList<Object>(notices), "还没有通知");
			}
		});
		server.handle("api/ixinyingbao/search.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				User me = req.requireUser();
				String name = User.get(req.params, "search_name").trim().toLowerCase();
				if (name.isEmpty()) {
					throw new ApiError("请输入搜索内容");
				}
				List<Object> data = new ArrayList<Object>();
				if ("1".equals(req.param("type"))) {
					for (User u : store.users.values()) {
						if (u != me && u.nick.toLowerCase().contains(name)) {
							Map<String, Object> row = userRow(u, store.follows(me.id, u.id));
							row.put("user_id", u.id);
							row.put("user_name", u.nick);
							data.add(row);
						}
					}
					return list(data, "没有找到相关用户");
				}
				for (Topic t : store.topics.values()) {
					if (t.pro_name.toLowerCase().contains(name)) {
						int n = 0;
						for (Message m : store.messages.values()) {
							n += m.topic.equals(t.id) ? 1 : 0;
						}
						data.add(topicRow(t, n));
					}
				}
				return list(data, "没有找到相关话题");
			}
		});
		server.handle("api/ixinyingbao/get_my_message.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				User me = req.requireUser();
				List<Message> mine = new ArrayList<Message>();
				for (Message m : store.messages.values()) {
					if (m.user.equals(me.id)) {
						mine.add(m);
					}
				}
				Collections.sort(mine, new Comparator<Message>() {
					@Override
					public int compare(Message a, Message b) {
						return b.creation_date.compareTo(a.creation_date);
					}
				});
				List<Object> rows = new ArrayList<Object>();
				for (Message m : mine) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", m.id);
					row.put("img_url", m.img_url.isEmpty() ? image(server, m.id) : m.img_url);
					row.put("small_img_url", smallImage(server, m));
					rows.add(row);
				}
				return paged(req, rows, "还没有发布图片");
			}
		});
	}

	/** The fans or the follows of taid, a page of them, each with whether the signed-in user follows them. */
	static Map<String, Object> relationship(Request req, Store store) {
		User me = req.requireUser();
		String rel = req.need("rel");
		if (!rel.equals("fans") && !rel.equals("follow")) {
			throw new ApiError("rel 无效");
		}
		User of = store.user(req.need("taid"));
		if (of == null) {
			throw new ApiError("用户不存在");
		}
		List<Object> rows = new ArrayList<Object>();
		for (Follow f : store.follows) {
			if ((rel.equals("fans") ? f.to : f.from).equals(of.id)) {
				User other = store.user(rel.equals("fans") ? f.from : f.to);
				Map<String, Object> id = new LinkedHashMap<String, Object>();
				id.put("$id", other.id);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("_id", id);
				row.put("fans", f.from);
				row.put("follow", f.to);
				row.put("nick", other.nick);
				row.put("avatar", other.avatar);
				row.put("state", other.state);
				row.put("level", other.level);
				row.put("followed", String.valueOf(store.follows(me.id, other.id)));
				rows.add(row);
			}
		}
		int limit = number(req, "limit", 20);
		Map<String, Object> answer = ApiServer.success(rows.isEmpty() ? (rel.equals("fans") ? "还没有粉丝" : "还没有关注的人") : "");
		answer.put("total", String.valueOf(rows.size()));
		answer.put("data", page(rows, number(req, "page", 1), limit));
		return answer;
	}

	static int count(Map<String, Integer> counts, String key) {
		Integer n = counts.get(key);
		return n == null ? 0 : n;
	}

	static int number(Request req, String name, int otherwise) {
		try {
			return Integer.parseInt(req.param(name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static List<Object> page(List<Object> rows, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= rows.size() ? new ArrayList<Object>() : rows.subList(from, Math.min(from + size, rows.size()));
	}

	static Map<String, Object> list(List<Object> data, String none) {
		if (data.isEmpty()) {
			throw new ApiError(none);
		}
		Map<String, Object> answer = ApiServer.success("");
		answer.put("data", data);
		return answer;
	}

	/** Page p of the rows; an empty first page is refused with none, a later one with "no more". */
	static Map<String, Object> paged(Request req, List<Object> rows, String none) {
		int p = number(req, "p", 1);
		List<Object> data = page(rows, p, PAGE_SIZE);
		if (data.isEmpty() && p > 1) {
			throw new ApiError("没有更多数据了");
		}
		return list(data, none);
	}

	static Map<String, Object> topicRow(Topic t, int messages) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", t.id);
		row.put("pro_name", t.pro_name);
		row.put("pro_img_link", t.pro_img_link);
		row.put("message_count", String.valueOf(messages));
		return row;
	}

	static Map<String, Object> userRow(User u, boolean followed) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_level", u.level);
		row.put("avatar", u.avatar);
		row.put("state", u.state);
		row.put("my_focus", String.valueOf(followed));
		return row;
	}

	static Map<String, Object> notice(User from, String date, int type) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_name", from.nick);
		row.put("avatar", from.avatar);
		row.put("user_id", from.id);
		row.put("creation_date", date);
		row.put("type", type);
		return row;
	}

	static String image(ApiServer server, String id) {
		return server.getUrl() + "api/xinyingbaoapp/get_img.html?img_id=" + id;
	}

	static String smallImage(ApiServer server, Message m) {
		return m.small_img_url.isEmpty() ? image(server, m.id) + "&small=1" : m.small_img_url;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
