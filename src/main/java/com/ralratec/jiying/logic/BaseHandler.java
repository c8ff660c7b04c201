/*
 * Handler that turns a request-result message into loading and network-error UI updates on the
 * activity, then calls the success or failure method of the callback.
 */
package com.ralratec.jiying.logic;

import android.os.Handler;
import android.os.Message;

public class BaseHandler extends Handler {
	private BaseActivity activity;
	private DataCallback callBack;

	public BaseHandler(BaseActivity activity, DataCallback callBack, RequestVo reqVo) {
		this.activity = activity;
		this.callBack = callBack;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Loading is dismissed on every message, whether it succeeded or not; msg.arg1 goes to
		// processData unchanged.
		activity.disLoading();
		if (msg.what == Constant.SUCCESS) {
			activity.disNetError();
			callBack.processData(msg.obj, true, msg.arg1);
		} else {
			if (msg.what == Constant.NET_FAILED) {
				activity.showNetError();
			}
			callBack.processFail(msg.obj, false);
		}
	}
}
