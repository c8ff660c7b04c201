/*
 * Part of the stand-in for the app's HTTP API server: a posted image message of the store, by a
 * user, under a topic.
 */
package apiserver;

import java.util.Map;

public class Message {

	public String id, user, topic, content, img_url, small_img_url, creation_date;

	public Message(Map<String, String> f) {
		id = f.get("id");
		user = User.get(f, "user");
		topic = User.get(f, "topic");
		content = User.get(f, "content");
		img_url = User.get(f, "img_url");
		small_img_url = User.get(f, "small_img_url");
		creation_date = User.get(f, "creation_date");
	}
}
