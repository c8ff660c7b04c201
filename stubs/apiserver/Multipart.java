/*
 * Part of the stand-in for the app's HTTP API server: reads a multipart/form-data body, text parts
 * into the parameters and file parts into the files.
 */
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class Multipart {

	/** False when the body is not multipart. */
	static boolean parse(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			return false;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, first, 0) + first.length + 2;
		for (int end; start >= first.length + 2 && (end = indexOf(body, delimiter, start)) >= 0; start = end + delimiter.length + 2) {
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd > 0 && headerEnd < end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				String name = attribute(headers, "name");
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else if (name != null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
		}
		return true;
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
