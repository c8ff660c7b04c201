/*
 * Registers a user by mobile number: the user asks for an SMS code, then submits phone, nickname
 * and that code, and on success the server's account data is stored and the main screen opens.
 * Clicks reach onClick, which validates input with prepareForLogin and then calls loginSever with
 * 0 for a code request or 1 for sign-up. Each call posts signed parameters through ApiHttpClient1
 * to one of two response handlers. A code request also starts a one-second Timer whose task posts
 * to a main-thread Handler, which redraws the button's countdown from count. Phone, nickname,
 * code, count and the request params are static, so they are shared by every instance of this
 * screen.
 */
package com.ralratec.jiying.ui.login;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ralratec.jiying.AppContext;
import com.ralratec.jiying.R;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.base.BaseActivity;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.ui.MainActivity;
import com.ralratec.jiying.util.TDevice;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegistarActivity extends BaseActivity implements
		IUiListener {
	protected static final String TAG = MobileRegistarActivity.class
			.getSimpleName();

	public static final int REQUEST_CODE_INIT = 0;
	public static final int REQUEST_CODE_OPENID = 1000;
	private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
	public static final String BUNDLE_KEY_LOGINBEAN = "bundle_key_loginbean";
	private final int requestCode = REQUEST_CODE_INIT;
	/**
	 * Picks the branch in loginSever's sign-up switch. onClick resets it to 0 before a code
	 * request, and 0 is the only case that fills the sign-up parameters.
	 */
	private static int logicon = 0;
	private static String mMobNum = "";
	private static String mRegisterNick = "";
	private static String mPassword = "";
	@InjectView(R.id.et_username)
	EditText mEtPhoneNum;
	@InjectView(R.id.et_nick)
	EditText mEtRegisterNick;
	@InjectView(R.id.et_password)
	EditText mEtPassword;
	@InjectView(R.id.bt_mobregistar)
	Button btMobReg;
	@InjectView(R.id.btn_login)
	Button btn_login;
	@InjectView(R.id.other_platform)
	LinearLayout other_platform;
	@InjectView(R.id.choose_other_platform)
	ImageView choose_other_platform;

	private ProgressBar pb;

	private static int delay = 1000; //1s // 验证码延时函数
	private static int period = 1000;
	private static final int UPDATE_TEXTVIEW = 99;
	private static int count = 60; // 秒 // 重新获取验证码时间
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private static String signMessage;
	private static RequestParams params;
	BroadcastReceiver receiver;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mobillogin;
	}

	@Override
	public void initView() {
		btMobReg.setText(String.format(getResources().getString(
				R.string.sms_timer), count));
		btMobReg.setBackgroundColor(getResources().getColor(R.color.main_blue));
		btn_login.setBackgroundColor(getResources().getColor(
				R.color.mobile_register));
		btn_login.setText("注册");
		mEtRegisterNick.setVisibility(View.VISIBLE);
		pb = (ProgressBar) findViewById(R.id.animProgress1);
		other_platform.setVisibility(View.INVISIBLE);
		choose_other_platform.setVisibility(View.INVISIBLE);
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.register;
	}

	@Override
	@OnClick({ R.id.btn_login, R.id.bt_mobregistar })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 注册
			handleLogin();
			break;
		case R.id.bt_mobregistar:// 获取验证码
			logicon = 0;
			getMobileCode();
			btMobReg.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
			break;
		}
	}

	/**
	 * Type 1 sends the sign-up request with nick, mobile and the code typed in mEtPassword; any
	 * other type asks the server to text a code to the number. In both branches the signature is
	 * computed by Util.sign over a map holding the request fields without token, so token is not
	 * signed. The sign-up branch also saves the mobile number through addIcToken before posting,
	 * with "4" and every other field null.
	 */
	private void loginSever(int type) throws NoSuchAlgorithmException {
		Map<String, String> map = new HashMap<String, String>();
		if (type == 1) {
			switch (logicon) {
			case 0:
				map.put("nick", mRegisterNick);
				map.put("mobile", mMobNum);
				map.put("captcha", mPassword);
				signMessage = Util.sign(map, 0);
				map.put("signature", signMessage);
				params = new RequestParams();
				params.put("nick", mRegisterNick);
				params.put("mobile", mMobNum);
				params.put("captcha", mPassword);
				params.put("token", Util.getToken(0));
				params.put("signature", signMessage);
				break;
			}
			boolean isSave = AppContext.getInstance().addIcToken(null, null, null, mMobNum, null, "4", null, null, null, null, null, null, null);
			Log.i("", "保存登录用户信息为状态为：" + isSave);
			ApiHttpClient1.post("api/auth/preSignupByMobile.html", params,
					mMobileLoginHandler);
		} else {
			map.put("mobile", mMobNum);
			signMessage = Util.sign(map, 0);
			map.put("signature", signMessage);
			params = new RequestParams();
			params.put("mobile", mMobNum);
			params.put("token", Util.getToken(0));
			params.put("signature", signMessage);
			ApiHttpClient1.post("api/auth/beforeSignupByMobile.html", params,
					mGetMobileCodeHandler);
		}
	}

	/**
	 * Only a response whose success flag is false or missing changes the screen, by showing a
	 * toast.
	 */
	private final AsyncHttpResponseHandler mGetMobileCodeHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("result", "onSuccess = " + response.toString());
			boolean issuccess = response.optBoolean("success");
			if (!issuccess) {
				Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private final AsyncHttpResponseHandler mMobileLoginHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			hideWaitDialog();
			try {
				Log.e("result", "onSuccess = " + response.toString());
				boolean issuccess = response.optBoolean("success");
				if (issuccess) {
					try {
						// getString throws if any of these five keys is missing. That lands in the
						// inner catch, which leaves the user on this screen with the wait dialog
						// already hidden.
						String newUid = response.getString("uid");
						String newToken = response.getString("token");
						String newnick = response.getString("nick");
						String level = response.getString("level");
						String level_name = response.getString("level_name");
						com.ralratec.jiying.logic.Log.i(TAG,
								"我的用户信息leverName值为：" + level_name);
						// Saves the returned account with the same "4" value used before the
						// request, then broadcasts the info-update action and opens MainActivity.
						// finish removes this screen, so Back does not return to it.
						boolean isSave = AppContext.getInstance().addIcToken(
								newUid, newToken, newnick, null, null, "4", null, null,
								null, null, null, level, level_name);
						Log.i("", "保存新Token的状态为：" + isSave);
						pb.setVisibility(View.GONE);
						Intent intent1 = new Intent("com.ralratec.xyb.action.MYINFORMATIONUPDATE");
						sendBroadcast(intent1);
						Intent intent = new Intent(MobileRegistarActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					// A rejected sign-up shows the server's msg text; if msg is missing, get
					// throws and the outer catch only logs it.
					Toast.makeText(getApplicationContext(),
							response.get("msg").toString() + "!",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Routes JSON error bodies to the string overload, so both kinds of failure hide the
			// dialog and show the no-internet toast; a null body becomes the text "null".
			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			hideWaitDialog();
			AppContext.showToast(R.string.tip_no_internet);
		}
	};

	/**
	 * Returns early if validation fails. Otherwise the countdown starts before the request is
	 * sent, so the button stays locked even if the request later fails.
	 */
	private void getMobileCode() {
		if (prepareForLogin(0)) {
			return;
		} else {
			mMobNum = mEtPhoneNum.getText().toString().trim();
			startTimer();
			try {
				loginSever(0);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleLogin() {
		if (prepareForLogin(1)) {
			return;
		} else {
			mMobNum = mEtPhoneNum.getText().toString().trim();
			mPassword = mEtPassword.getText().toString().trim();
			mRegisterNick = mEtRegisterNick.getText().toString().trim();
			showWaitDialog(R.string.progress_register);
			try {
				loginSever(1);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when the action must be cancelled, and shows an error only for the first check
	 * that fails. The order is: no network, empty phone, empty nickname (type 1 only), phone
	 * length not 11, empty code (type 1 only). For example, a 7-digit number with a nickname fails
	 * at the length check. A type 0 call clears the code field first, even when a later check
	 * cancels the request.
	 */
	private boolean prepareForLogin(int type) {
		boolean cancel = true;
		if (mEtPassword != null && type == 0) {
			mEtPassword.setText("");
		}
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
		} else if (mEtPhoneNum.length() == 0) {
			mEtPhoneNum.setError("请输入手机号码");
			mEtPhoneNum.requestFocus();
		} else if (mEtRegisterNick.length() == 0 && type == 1) {
			mEtRegisterNick.setError("请输入昵称");
			mEtRegisterNick.requestFocus();
		} else if (mEtPhoneNum.length() != 11) {
			mEtPhoneNum.setError("请输入正确的手机号码");
			mEtPhoneNum.requestFocus();
		} else if (mEtPassword.length() == 0 && type == 1) {
			mEtPassword.setError("请输入手机验证码");
			mEtPassword.requestFocus();
		} else {
			cancel = false;
		}
		return cancel;
	}

	@Override
	public void initData() {
		mEtRegisterNick.setText("");
		mEtPhoneNum.setText("");
		mEtPassword.setText("");
	}

	@Override
	public void onComplete(Object arg0) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(UiError arg0) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		default:
			break;
		}
	}

	// 开启一个线程，用一个定时器控制线程从而更新textview
	private void startTimer() {
		// Cancels any running countdown and resets count to 60 first, so repeated requests never
		// stack two timers. A cancelled Timer or TimerTask cannot be scheduled again, which is why
		// stopTimer nulls them and new ones are made here.
		stopTimer();
		mEtPhoneNum.setEnabled(false);
		btMobReg.setEnabled(false);
		mEtPassword.setEnabled(true);
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's thread, so the view update goes through the Handler to
					// the main thread. count drops by one per tick, so starting from 60 it reaches
					// 0 about a minute after the first tick.
					Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
					handler.sendMessage(message);
					count--;
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, delay, period);
		}
	}

	// 停止线程，重置计时时长
	private void stopTimer() {
		btMobReg.setEnabled(true);
		mEtPhoneNum.setEnabled(true);
		mEtRegisterNick.setEnabled(true);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		count = 60;
		btMobReg.setText(String.format(getResources().getString(
				R.string.sms_timer), count));
	}

	// 处理消息队列
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			default:
				break;
			}
		}
	};

	// 在计时过程中显示秒数
	private void updateTextView() {
		// At 0 or below, the button turns blue again and stopTimer re-enables it and restores the
		// 60 label. Values from 1 to 9 get a leading zero; for example, 7 is shown as "07".
		if (count <= 0) {
			btMobReg.setBackgroundColor(getResources().getColor(
					R.color.main_blue));
			stopTimer();
		} else if (count < 10) {
			btMobReg.setText(String.format(
					getResources().getString(R.string.sms_timer),
					"0" + String.valueOf(count)));
		} else {
			btMobReg.setText(String.format(
					getResources().getString(R.string.sms_timer), count));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing mid-countdown cancels the timer, resets count to 60 and unlocks the fields, so
		// the wait starts again from 60. This is skipped only when count is exactly 0.
		if (count == 0) {
			return;
		} else {
			stopTimer();
		}
	}
}
