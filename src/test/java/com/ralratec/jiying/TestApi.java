package com.ralratec.jiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Starts the API server stand-in for a test and drives the main looper until things happen. */
public class TestApi {

	public static ApiServer start() throws IOException {
		ApiServer server = new ApiServer(0, ApiServer.DEFAULT_SEED);
		System.setProperty("jiying.api.url", server.getUrl());
		return server;
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Stores a login in LoginMes as the sign-in screens do. */
	public static void login(String uid, String token, String from, String key, String providerId) {
		AppContext.getInstance().getSharedPreferences("LoginMes", 0).edit().putString("uid", uid)
				.putString("token", token).putString("from", from).putString(key, providerId).commit();
	}

	/** Lets AppStart's fade end. */
	public static void fade() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Waits for the activity to start another one and starts that one as the host would. */
	public static <T extends Activity> ActivityController<T> next(final Activity from, Class<T> cls) throws Exception {
		final Intent[] intent = new Intent[1];
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				intent[0] = shadowOf(from).getNextStartedActivity();
				return intent[0] != null;
			}
		});
		assertNotNull(intent[0].getComponent());
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent[0]).setup();
	}
}
