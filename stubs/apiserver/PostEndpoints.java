/*
 * Part of the stand-in for the app's HTTP API server: api/istickerapp/save_message.html (a posted
 * picture with remark and tags, kept as a message of the signed-in user under each tag's topic,
 * with a small image) and save_reply.html (a reply to a message), and the pictures under img/.
 * Both calls are signed with the user's token.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PostEndpoints {

	static final int SMALL_SIZE = 160;

	static void register(final ApiServer server) {
		server.handle("api/istickerapp/save_message.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				User me = req.requireUser();
				byte[] pic = req.files.get("pic");
				if (pic == null) {
					throw new ApiError("缺少图片");
				}
				List<String> topics = new ArrayList<String>();
				for (String tag : User.get(req.params, "tags").split("@")) {
					if (!tag.isEmpty() && !store.topics.containsKey(tag)) {
						throw new ApiError("话题不存在");
					}
					if (!tag.isEmpty() && !topics.contains(tag)) {
						topics.add(tag);
					}
				}
				if (topics.isEmpty()) {
					topics.add("");
				}
				String img = store.newId("img");
				store.images.put(img, pic);
				store.images.put(img + "s", small(pic));
				for (String topic : topics) {
					Map<String, String> f = new HashMap<String, String>();
					f.put("id", store.newId("m"));
					f.put("user", me.id);
					f.put("topic", topic);
					f.put("content", User.get(req.params, "remark"));
					f.put("img_url", server.getUrl() + "img/" + img);
					f.put("small_img_url", server.getUrl() + "img/" + img + "s");
					f.put("creation_date", now());
					store.messages.put(f.get("id"), new Message(f));
				}
				return ApiServer.success("发布成功");
			}
		});
		server.handle("api/istickerapp/save_reply.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request req, Store store) {
				User me = req.requireUser();
				Message message = store.messages.get(req.need("message_id"));
				if (message == null) {
					throw new ApiError("留言不存在");
				}
				Map<String, String> f = new HashMap<String, String>();
				f.put("message", message.id);
				f.put("user", me.id);
				f.put("content", req.need("content"));
				f.put("creation_date", now());
				store.replies.add(new Reply(f));
				return ApiServer.success("回复成功");
			}
		});
	}

	/** Serves the pictures kept by save_message. */
	static HttpHandler images(final Store store) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body;
				synchronized (store) {
					body = store.images.get(path.substring(path.lastIndexOf('/') + 1));
				}
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		};
	}

	/** The picture scaled to SMALL_SIZE on its longer side, as a JPEG. */
	static byte[] small(byte[] pic) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(pic));
			if (image == null) {
				throw new ApiError("图片无法识别");
			}
			double scale = Math.min(1.0, (double) SMALL_SIZE / Math.max(image.getWidth(), image.getHeight()));
			int w = Math.max(1, (int) (image.getWidth() * scale));
			int h = Math.max(1, (int) (image.getHeight() * scale));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(image, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new ApiError("图片无法识别");
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
