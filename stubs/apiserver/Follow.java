/*
 * Part of the stand-in for the app's HTTP API server: user "from" follows user "to".
 */
package apiserver;

import java.util.Map;

public class Follow {

	public String from, to, creation_date;

	public Follow(Map<String, String> f) {
		from = f.get("from");
		to = f.get("to");
		creation_date = User.get(f, "creation_date");
	}
}
