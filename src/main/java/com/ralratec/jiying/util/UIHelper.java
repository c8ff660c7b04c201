package com.ralratec.jiying.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralratec.jiying.ui.login.loginActivity1;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

	public static void showLoginActivity(Context context) {
		Intent intent = new Intent(context, loginActivity1.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
