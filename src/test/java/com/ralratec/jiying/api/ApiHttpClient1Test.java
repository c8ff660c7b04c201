package com.ralratec.jiying.api;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralratec.jiying.TestApi;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import apiserver.Endpoint;
import apiserver.Request;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ApiHttpClient1Test {

	private ApiServer server;
	private final JSONObject[] answer = new JSONObject[1];
	private final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			answer[0] = response;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = TestApi.start();
		server.handle("api/test/me.html", new Endpoint() {
			@Override
			public Map<String, Object> answer(Request request, Store store) {
				return ApiServer.success(request.requireUser().nick + request.params.keySet().size());
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String post() throws Exception {
		answer[0] = null;
		ApiHttpClient1.post("api/test/me.html", null, handler, 1);
		TestApi.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return answer[0].optBoolean("success") + " " + answer[0].optString("msg");
	}

	@Test
	public void flagOneSignsForTheSignedInUserAndANullMapIsAllowed() throws Exception {
		TestApi.login("u1", server.store.user("u1").token, "4", "tel", "13800000001");
		assertEquals("true 小鹿3", post());
		TestApi.login("u1", "not-the-token", "4", "tel", "13800000001");
		assertEquals("false 登录已失效，请重新登录", post());
	}
}
