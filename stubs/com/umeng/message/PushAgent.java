/*
 * Stand-in for the Umeng push SDK's PushAgent: keeps the enabled flag and the aliases on the
 * device; an alias can only be added once push is enabled.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PushAgent {

	static final String PREFS = "umeng_push";
	private static PushAgent instance;
	private final Context app;
	private final SharedPreferences sp;

	private PushAgent(Context context) {
		app = context.getApplicationContext();
		sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void enable() {
		// Only a flag is stored here, unlike the SDK, which registers the device for push.
		sp.edit().putBoolean("enabled", true).apply();
	}

	public boolean addAlias(String alias, String type) throws Exception {
		if (!sp.getBoolean("enabled", false)) {
			throw new Exception("push is not enabled");
		}
		sp.edit().putString("alias_" + type, alias).apply();
		return true;
	}
}
