/*
 * Part of the stand-in for the app's HTTP API server: a refused request, answered as
 * {"success":false,"msg":...}.
 */
package apiserver;

public class ApiError extends RuntimeException {

	public ApiError(String msg) {
		super(msg);
	}
}
