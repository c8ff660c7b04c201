/*
 * Binds a mobile number to the signed-in account in two steps. The send button validates the
 * number, starts a sixty-second countdown and posts a code request; the bind button validates
 * number and code, shows a wait dialog and posts the bind request, both built by loginSever from
 * the stored uid and the entered values. A java.util.Timer task posts a message each second to a
 * main-thread Handler, which redraws the button and ends the countdown at zero. A successful bind
 * saves the returned account data through AppContext and opens AccountSafeActivity.
 */
package com.ralratec.jiying.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralratec.jiying.ui.AccountSafeActivity;
import com.ralratec.jiying.util.TDevice;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileBindActivity extends BaseActivity  implements IUiListener {

    protected static final String TAG = MobileBindActivity.class.getSimpleName();
    public static final int REQUEST_CODE_OPENID = 1000;
    private static final int UPDATE_TEXTVIEW = 99;  // 刷新按钮倒计时文本的消息

	@InjectView(R.id.et_mobilenum)			
	EditText mEtPhoneNum1;
	
	@InjectView(R.id.et_mobliepassword)			
	EditText mEtPassword1;
	
	@InjectView(R.id.bt_mobregistar1)			
	Button btMobReg1;
	
	@InjectView(R.id.btn_regitar1)			
	Button btMobReg0;
	
	/**
	 * Static, so shared by every instance of the activity and kept until the next request
	 * overwrites them.
	 */
	private static RequestParams params;
	private static String mMobNum = "";
	private static String mPassword = "";
	private static String uid = "";
	
	private static String qqid = "";
	private static String weixinid = "";
	private static String sinaid = "";
	
	private Timer mTimer = null;    // 定时器
	private TimerTask mTimerTask = null; // 定时执行的任务
	private static String signMessage;
	/**
	 * One-second delay and period, so a 60-tick countdown takes about a minute.
	 */
	private static int delay = 1 * 1000; // 首次执行前的延迟
	private static int period = 1 * 1000; // 周期（上次执行到下次执行的时间）
	/**
	 * Decremented on the timer thread, read and reset to 60 on the main thread.
	 */
	private static int count = 60; // 倒计时剩余秒数

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mobilregistar;
	}

	@Override
	public void initView() {
		// Saved uid, or an empty string when none is stored; both requests send it as-is.
		SharedPreferences sp = this.getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
	    uid = sp.getString("uid", "");
	    if(!qqid.equals("")){
	    	btMobReg0.setText("完成");
	    }
		btMobReg1.setBackgroundColor(getResources().getColor(R.color.main_blue));
		btMobReg1.setText(String.format(
				getResources().getString(R.string.sms_timer), count));
	}

	@Override
	 protected boolean hasBackButton() {
		 return true; //返回键
	}

	@Override
	 protected int getActionBarTitle() {
		 return R.string.mobile_bind; //标题
	}

	@OnClick({R.id.bt_mobregistar1,R.id.btn_regitar1})
	@Override
	public void onClick(View v) {
		// The send button is greyed before the code request; the bind button submits number and
		// code.
		switch (v.getId()) {
		case R.id.bt_mobregistar1:
			btMobReg1.setBackgroundColor(getResources().getColor(R.color.light_gray));
			getMobileCode();
			break;
		case R.id.btn_regitar1:
			handleLogin();
			break;
		}
	}
	
	/**
	 * mode 为 1 时提交手机号绑定，否则请求发送验证码
	 */

	private void loginSever(int mode) throws NoSuchAlgorithmException {
		// The map holds just the fields passed to Util.sign; the token is sent but not signed, and
		// the signature put back into the map is not read again.
		Map<String, String> map = new HashMap<String, String>();// 签名哈希表
		if(mode == 1){
			map.put("uid", uid);
			map.put("mobile", mMobNum);
			map.put("captcha", mPassword);

			// 生成签名
			signMessage = Util.sign(map,0);
			map.put("signature", signMessage);

			params = new RequestParams();
			params.put("uid", uid);
			params.put("mobile", mMobNum);
			params.put("captcha", mPassword);
			params.put("token", Util.getToken(0));
			params.put("signature", signMessage);
			
			ApiHttpClient1.post("api/auth/signupByMobile.html",params,mMobileLoginHandler);
		}else{
			map.put("uid",uid);
			map.put("mobile", mMobNum);
			
		    signMessage = Util.sign(map,0);
			params = new RequestParams();
			params.put("uid",uid);
			params.put("mobile", mMobNum);
			params.put("token", Util.getToken(0));
			params.put("signature", signMessage);
			ApiHttpClient1.post("api/auth/beforeSignupByMobile.html",params,mGetMobileCodeHandler);
		}
	}

    /**
     * 获取手机验证码
     */
	private final AsyncHttpResponseHandler mGetMobileCodeHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("result", "onSuccess = " + response.toString());
			try {
				// optBoolean gives false when success is absent; only the failure branch gives
				// feedback, and a missing msg there throws JSONException, which is only printed.
				boolean issuccess = response.optBoolean("success");
				if (issuccess) {
					response.getString("msg");
				} else {
					Toast.makeText(getApplicationContext(),
							"获取验证码失败，"+response.get("msg").toString() + "!",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
    /**
     * 手机号绑定请求的回调
     */
	
	private final AsyncHttpResponseHandler mMobileLoginHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Closes the dialog opened in handleLogin; a request that fails at the HTTP level closes
			// it in onFailure.
			hideWaitDialog();
			// 响应中含有 token，不记录完整内容
			Log.e("result", "onSuccess, success = " + response.optBoolean("success"));
			boolean issuccess = response.optBoolean("success");
			try {
				if (issuccess) {
					// getString throws JSONException if any of these ten keys is missing, so
					// nothing is saved and the screen stays open.
					String newUid = response.getString("uid");
					String newToken = response.getString("token");
					String newnick = response.getString("nick");
					String signature = response.getString("state");
					String tel = response.getString("mobile");
					String level = response.getString("level");
					String avatar = response.getString("avatar");
					String sinaId = response.getString("sinaid");
					String weixinId = response.getString("weixinid");
					String qqId = response.getString("qqid");
					
					// The returned flag is only logged; the screen moves on to AccountSafeActivity
					// either way.
					boolean flag = AppContext.getInstance().addIcToken(newUid, newToken,newnick,tel,avatar,null,null,signature,
											qqId,weixinId,sinaId,level,null);
					Log.i("", "保存新Token的状态为："+flag);
					AppContext.showToast("手机号操作成功！");
					Intent intent = new Intent(MobileBindActivity.this, AccountSafeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"登录失败，"+response.get("msg").toString() + "!",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// String.valueOf turns a null errorResponse into the text null before the shared
			// handling below.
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
	 * 检查用户输入
	 */
	private void handleLogin() {
		// prepareForLogin returns true on a failed check, so true means stop.
		if (prepareForLogin(1)) {
			return;
		}
		// 以上 验证工作完毕，执行登录操作
		mMobNum = mEtPhoneNum1.getText().toString().trim();// 账号
		mPassword = mEtPassword1.getText().toString().trim();// 验证码
		showWaitDialog(R.string.progress_bind);// 进度条显示
		try {
			loginSever(1);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void getMobileCode() {
		if (prepareForLogin(0)) {
			return;
		}
		// Unlike handleLogin, the number is not trimmed, and the code is not read since mode 0
		// sends no captcha.
		mMobNum = mEtPhoneNum1.getText().toString();
		startTimer();
		try {
			loginSever(0);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 检查用户名和密码是否为空
	 */
	private boolean prepareForLogin(int mode) {
		// Every failed check returns true directly, so reaching the end returns false.
		boolean isError = false;

		if (!TDevice.hasInternet()) { // 判断网络连接
			AppContext.showToastShort(R.string.tip_no_internet);
			return true;
		}
		// The number must be exactly 11 characters; a 10-character entry gets the second error.
		if (mEtPhoneNum1.length() == 0) { // 判断用户名是否为空
			mEtPhoneNum1.setError("请输入手机号码");
			mEtPhoneNum1.requestFocus();
			return true;
		} else if (mEtPhoneNum1.length() != 11) {
			mEtPhoneNum1.setError("请输入正确的手机号码");
			mEtPhoneNum1.requestFocus();
			return true;
		}
		// Only mode 1, the bind request, requires a code.
		if (mEtPassword1.length() == 0 && mode ==1) {// 判断验证码是否为空
			mEtPassword1.setError("请输入手机验证码");
			mEtPassword1.requestFocus();
			return true;
		}	
		return isError;
	}

	@Override
	public void initData() {
		if (mEtPhoneNum1 != null) {
			mEtPhoneNum1.setText("");
		}
		if (mEtPassword1 != null) {
			mEtPassword1.setText("");
		}

	}

	/**
	 * Activitiy响应on Activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			return;
		}
	}
	
    
    /**
     * 开始定时器
     */
    private void startTimer() {
        // stopTimer cancels any earlier countdown and resets count to 60, so repeated requests
        // never run two timers.
        stopTimer();
        mEtPhoneNum1.setEnabled(false);
        btMobReg1.setEnabled(false);
        mEtPassword1.setEnabled(true);
        // stopTimer has just nulled both, and neither a cancelled Timer nor an already scheduled
        // TimerTask can be scheduled again, so new ones are made.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's thread, so it only posts a message for handler
                    // to apply on the main thread; count drops after the post, so the handled
                    // value may already be one lower.
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                    count--;
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Background colour is left to callers; updateTextView and onPause set it to blue.
        btMobReg1.setEnabled(true);
        mEtPhoneNum1.setEnabled(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count = 60;
        btMobReg1.setText(String.format(getResources().getString(R.string.sms_timer),
                count));
    }

    /**
     * 定时器定时刷新按钮上的时间
     */
    private void updateTextView() {
        // The countdown ends when count reaches 0, or has passed it while the main thread was busy;
        // stopTimer resets count to 60 so the next request starts a fresh minute.
        if (count <= 0) {
        	btMobReg1.setBackgroundColor(getResources().getColor(R.color.main_blue));
            stopTimer();
        } else if (count < 10) {
        	// A count of 7 is passed to the format as the string 07.
        	btMobReg1.setText(String.format(getResources().getString(R.string.sms_timer),
                    "0" + String.valueOf(count)));
        } else {
        	btMobReg1.setText(String.format(getResources().getString(R.string.sms_timer),
                    count));
        }
    }

    /**
     * 定时更新控件
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built while the activity is constructed, so it runs on the main thread's looper,
            // where view updates are allowed.
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    updateTextView();
                    break;
                default:
                    break;
            }
        }
    };
	
	/**
	 * Left empty, so callbacks through this listener are ignored.
	 */
	@Override
	public void onComplete(Object value) {
	}

	@Override
	public void onError(UiError e) {
	}

	@Override
	public void onCancel() {
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels a running countdown and restores the blue button; an idle
        // count of 60 passes too, which just repeats the reset.
        if (count != 0) {
            stopTimer();
            btMobReg1.setBackgroundColor(getResources().getColor(R.color.main_blue));
        }
    }
}
