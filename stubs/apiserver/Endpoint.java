/*
 * Part of the stand-in for the app's HTTP API server: the handler of one path. It answers a map
 * (written as JSON) or throws ApiError.
 */
package apiserver;

import java.util.Map;

public interface Endpoint {

	Map<String, Object> answer(Request request, Store store);
}
