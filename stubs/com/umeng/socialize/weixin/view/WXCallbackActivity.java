/*
 * Stand-in for the Umeng socialize SDK's WXCallbackActivity, the screen WeChat calls back; with
 * no WeChat app here it has nothing to receive and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
