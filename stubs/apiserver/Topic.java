/*
 * Part of the stand-in for the app's HTTP API server: a topic (theme) of the store.
 */
package apiserver;

import java.util.Map;

public class Topic {

	public String id, pro_name, pro_img_link;

	public Topic(Map<String, String> f) {
		id = f.get("id");
		pro_name = User.get(f, "pro_name");
		pro_img_link = User.get(f, "pro_img_link");
	}
}
