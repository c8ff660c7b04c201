/*
 * Stand-in for the Umeng push SDK's UmengRegistrar: the device's registration id, made once and
 * kept on the device.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			// Made locally here, unlike the SDK, whose id comes from push registration.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).apply();
		}
		return id;
	}
}
