package com.ralratec.jiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Runs the API server stand-in around each test, and drives the main looper until things happen. */
public class TestApi extends ExternalResource {

	/**
	 * A fresh server from the fixed seed runs for each test, so seeded users, follows and codes
	 * start the same every time.
	 */
	public ApiServer server;

	@Override
	protected void before() throws IOException {
		server = start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	public static ApiServer start() throws IOException {
		// Port 0 lets the system pick a free port; the app reads the server's URL from the
		// jiying.api.url property.
		ApiServer server = new ApiServer(0, ApiServer.DEFAULT_SEED);
		System.setProperty("jiying.api.url", server.getUrl());
		return server;
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time before the wait gives up.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives server threads time to answer; idleFor also moves the looper clock
			// 10 ms, so delayed posts such as countdowns can fire.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	public static void toast(final String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static SharedPreferences login() {
		// Mode 0 is MODE_PRIVATE.
		return AppContext.getInstance().getSharedPreferences("LoginMes", 0);
	}

	/** Stores a login in LoginMes as the sign-in screens do. */
	public static void login(String uid, String token, String from, String key, String providerId) {
		// commit() writes synchronously, so an activity started right after reads this login.
		login().edit().putString("uid", uid).putString("token", token).putString("from", from)
				.putString(key, providerId).commit();
	}

	/** Lets AppStart's fade end. */
	public static void fade() {
		// Moves the looper clock 300 ms; next() only sees AppStart's next screen once the fade has
		// ended within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Clicks the main screen's bottom bar tab. */
	public static void tab(Activity main, int position) {
		((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and starts that one as the host would. */
	public static <T extends Activity> ActivityController<T> next(final Activity from, Class<T> cls) throws Exception {
		// The one-element array lets the lambda hand the found intent back out.
		final Intent[] intent = new Intent[1];
		// getNextStartedActivity consumes the intent, so each started activity is seen once.
		until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Only explicit intents naming a component are accepted here.
		assertNotNull(intent[0].getComponent());
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent[0]).setup();
	}
}
