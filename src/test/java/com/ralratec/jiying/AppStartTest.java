/*
 * Checks where AppStart leads, given the login stored on the device, the network state and the API
 * server's answers. The TestApi rule supplies the server and stored login state, and launch()
 * builds AppStart and calls TestApi.fade before the tests check the next activity. The tests also
 * check the session token, nickname and push alias written to SharedPreferences.
 */
package com.ralratec.jiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.ralratec.jiying.ui.MainActivity;
import com.ralratec.jiying.ui.login.loginActivity1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public final TestApi api = new TestApi();

	private Activity launch() {
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		TestApi.fade();
		return start;
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return AppContext.getInstance().getSharedPreferences(name, 0);
	}

	@Test
	public void freshInstallOpensSignInAndEmptiesImageCacheOnlyAfterUpgrade() throws Exception {
		// A file placed in the image save folder shows whether startup empties that folder.
		final File cached = new File(FileUtils.getSaveFolder("xyb"), "old.jpg");
		assertTrue(cached.createNewFile());
		TestApi.next(launch(), loginActivity1.class);
		// On the first launch the folder is emptied in the background, so the test polls until the
		// file is gone.
		TestApi.until(() -> !cached.exists());
		assertTrue(prefs("umeng_update").contains("last_check"));

		assertTrue(cached.createNewFile());
		TestApi.next(launch(), loginActivity1.class);
		// On the second launch the file must survive; the short sleep leaves time for a deletion
		// that must not happen.
		Thread.sleep(200);
		assertTrue(cached.exists());
	}

	@Test
	public void storedLoginRefreshesSessionOpensMainAndLogOutLeadsToSignIn() throws Exception {
		// A stored login with a stale token; a successful refresh must replace the token with the
		// one the server holds for u2.
		TestApi.login("u2", "stale", "2", "qqid", "QQ-2002");
		MainActivity main = TestApi.next(launch(), MainActivity.class).get();
		assertEquals(api.server.store.user("u2").token, TestApi.login().getString("token", ""));
		assertEquals("山风", TestApi.login().getString("nick", ""));
		assertEquals("u2", prefs("umeng_push").getString("alias_即影官网", ""));
		// The stored login type "qqid" comes out as provider "QQ".
		assertEquals("QQ", MobclickAgent.provider);

		// Clearing the stored token makes the next launch open sign-in instead of main.
		assertTrue(AppContext.getInstance().clearIcToken());
		main.finish();
		TestApi.next(launch(), loginActivity1.class);
	}

	@Test
	public void offlineOpensMainAtOnceAndAliasIsTheRegistrationId() throws Exception {
		TestApi.login("", "tok", "4", "tel", "13800000001");
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: AppStart goes straight to main, without a refresh, and keeps the
		// stored token.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity start = launch();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals("tok", TestApi.login().getString("token", ""));
		// With an empty uid, the push alias falls back to the registration id.
		assertEquals(UmengRegistrar.getRegistrationId(start), prefs("umeng_push").getString("alias_即影官网", ""));
	}

	@Test
	public void refusedRefreshOpensSignInAndAFailedOrPartAnswerOpensMain() throws Exception {
		// A phone number the server does not know: the refresh is refused with a toast, and
		// AppStart opens sign-in and finishes itself.
		TestApi.login("", "tok", "4", "tel", "13999999999");
		Activity start = launch();
		TestApi.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新信息失败,用户不存在!", ShadowToast.getTextOfLatestToast());
		TestApi.next(start, loginActivity1.class);
		assertTrue(start.isFinishing());

		// Port 9 on localhost normally has no listener, so the request fails outright, and a
		// failed refresh still opens main.
		System.setProperty("jiying.api.url", "http://127.0.0.1:9/");
		TestApi.next(launch(), MainActivity.class);
		Map<String, byte[]> answers = new HashMap<String, byte[]>();
		List<String> asked = new CopyOnWriteArrayList<String>();
		HttpServer server = TestServer.start(answers, asked);
		System.setProperty("jiying.api.url", TestServer.url(server, "/"));
		TestApi.next(launch(), MainActivity.class);
		// With no canned answer, the signup path must have been requested twice during this one
		// launch.
		assertEquals(2, Collections.frequency(asked, "/api/auth/signup.html"));
		// A success answer with a uid but no token is a partial answer: main opens and the stored
		// token stays "tok".
		answers.put("/api/auth/signup.html", "{\"success\":true,\"uid\":\"u9\"}".getBytes("UTF-8"));
		TestApi.next(launch(), MainActivity.class);
		assertEquals("tok", TestApi.login().getString("token", ""));
		server.stop(0);
	}
}
