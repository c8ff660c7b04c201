/*
 * Part of the stand-in for the app's HTTP API server: a reply to a message, by a user, maybe to
 * another user.
 */
package apiserver;

import java.util.Map;

public class Reply {

	public String message, user, reply_to, content, creation_date;

	public Reply(Map<String, String> f) {
		message = User.get(f, "message");
		user = User.get(f, "user");
		reply_to = User.get(f, "reply_to");
		content = User.get(f, "content");
		creation_date = User.get(f, "creation_date");
	}
}
