/*
 * Lets a user log in either with a mobile number plus an SMS verification code, or through a
 * third-party OAuth platform via the UMeng social SDK. onClick records the chosen route in the
 * static logicon. For mobile login, handleLogin or getMobileCode validate input with
 * prepareForLogin and then call loginSever. For a platform, login authorizes, getUserInfo fills
 * static profile fields, and it then calls loginSever(1). loginSever signs the fields with
 * Util.sign and posts them; mMobileLoginHandler stores the returned account through
 * AppContext.addIcToken, broadcasts an update and opens MainActivity. A Timer counts down the
 * code-request button, posting to handler so the button text changes on the UI thread.
 */
package com.ralratec.jiying.ui.login;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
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

/**
 * 快速登陆
 */
public class MobileLoginActivity extends BaseActivity implements IUiListener {

    protected static final String TAG = MobileLoginActivity.class.getSimpleName();
    private static final int UPDATE_TEXTVIEW = 99;

    public static final String BUNDLE_KEY_LOGINBEAN = "bundle_key_loginbean";

    /**
     * Profile of the third-party user: uid comes from the OAuth bundle, and the rest from
     * getUserInfo. loginSever reads these fields. They are static, so they outlive the activity
     * instance.
     */
    private static String uid;
    private static String nick;
    private static String sex;
    private static String avatar;
    private static String signature;

    private static String signMessage;
    private static String tid;
    /**
     * Route selector, set in onClick: 0 is mobile number and code, 1 is SHARE_MEDIA.QQ, 2 is
     * WEIXIN, 3 is SINA. loginSever, getUserInfo and mMobileLoginHandler all branch on it.
     */
    private static int logicon = 0;
    private static String from;
    private static RequestParams params;
    private static String mMobNum = "";
    /**
     * Holds the SMS verification code typed by the user; loginSever posts it as "captcha".
     */
    private static String mPassword = "";
    /**
     * Timer timing in milliseconds: the first tick comes 1000 ms after scheduling, then one tick
     * every 1000 ms.
     */
    private static int delay = 1000;
    private static int period = 1000;
    /**
     * Seconds left on the code-request countdown. It is decremented on the Timer thread and read
     * and reset to 60 on the main thread.
     */
    private static int count = 60;

    @InjectView(R.id.et_username)
    EditText mEtPhoneNum;
    @InjectView(R.id.et_password)
    EditText mEtPassword;
    @InjectView(R.id.bt_mobregistar)
    Button btMobReg;
    /**
     * Shown while the third-party flow runs; the response handlers hide it again.
     */
    private ProgressBar pb;
    BroadcastReceiver receiver;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobillogin;

    }

    @Override
    public void initView() {
        // Shows the full countdown value (60) in the sms_timer format before any request is made.
        btMobReg.setText(String.format(getResources().getString(R.string.sms_timer),count));
        btMobReg.setBackgroundColor(getResources().getColor(R.color.main_blue));
        pb = (ProgressBar) findViewById(R.id.animProgress1);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.login;
    }

    public static final int REQUEST_CODE_INIT = 0;
    private final int requestCode = REQUEST_CODE_INIT;
    public static final int REQUEST_CODE_OPENID = 1000;
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";

    @Override
    @OnClick({R.id.btn_login,R.id.iv_qq_login, R.id.iv_wx_login, R.id.iv_sina_login,R.id.bt_mobregistar})
    public void onClick(View view) {
        // Every branch sets logicon before starting work, because the later asynchronous callbacks
        // read it to pick their branch.
        switch (view.getId()) {
            case R.id.btn_login:// 手动登陆
                logicon = 0;
                handleLogin();
                break;
            case R.id.iv_qq_login:// qq登陆
                logicon = 1;
                login(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_wx_login:// 微信登陆
                logicon = 2;
                login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_sina_login:// 新浪微博登陆
                logicon = 3;
                login(SHARE_MEDIA.SINA);
                break;
            case R.id.bt_mobregistar:// 获取验证码
                logicon = 0;
                // The button turns gray here; it becomes blue again only in updateTextView once
                // the countdown reaches zero.
                btMobReg.setBackgroundColor(getResources().getColor(R.color.light_gray));
                getMobileCode();
                break;
        }
    }

    /**
     * The same service instance runs OAuth, fetches profiles and resolves SSO results in
     * onActivityResult, so those calls must share it.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * 第三方平台授权，成功后获取用户资料
     */
    private void login(final SHARE_MEDIA platform) {
        // onStart, onError and onCancel do nothing, so only onComplete moves the flow on.
        mController.doOauthVerify(MobileLoginActivity.this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // An empty or missing uid is treated as a failed authorization; a non-empty one
                // goes on to the profile fetch, with the progress bar shown.
                uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    getUserInfo(platform);
                    pb.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "授权失败...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    /**
     * @param mode 1 登录，其他值为获取验证码
     */
    private void loginSever(int mode) throws NoSuchAlgorithmException {
        // map exists only as input to Util.sign; the request actually sends params, which adds a
        // token from Util.getToken(0) and the signature. For mobile login, {mobile, captcha,
        // gender} is signed, and params sends those three plus token and signature.
        Map<String, String> map = new HashMap<>();
        if (mode == 1) {
            // Cases 1 to 3 differ only in the from code they send: logicon 1 sends "2", 2 sends
            // "1", and 3 sends "3".
            switch (logicon) {

                case 0:
                    map.put("mobile", mMobNum);
                    map.put("captcha", mPassword);
                    map.put("gender", "男");
                    signMessage = Util.sign(map, 0);
                    map.put("signature", signMessage);

                    params = new RequestParams();
                    params.put("mobile", mMobNum);
                    params.put("gender", "男");
                    params.put("captcha", mPassword);
                    params.put("token", Util.getToken(0));
                    params.put("signature", signMessage);


                    break;
                case 1:
                    from = "2";
                    map.put("uid", uid);
                    map.put("nick", nick);
                    map.put("from", from);
                    map.put("gender", sex);
                    map.put("avatar", avatar);
                    signMessage = Util.sign(map, 0);
                    map.put("signature", signMessage);

                    params = new RequestParams();
                    params.put("uid", uid);
                    params.put("nick", nick);
                    params.put("gender", sex);
                    params.put("from", from);
                    params.put("avatar", avatar);
                    params.put("token", Util.getToken(0));
                    params.put("signature", signMessage);
                    break;
                case 2:
                    from = "1";
                    map.put("uid", uid);
                    map.put("nick", nick);
                    map.put("from", from);
                    map.put("gender", sex);
                    map.put("avatar", avatar);
                    signMessage = Util.sign(map, 0);
                    map.put("signature", signMessage);

                    params = new RequestParams();
                    params.put("uid", uid);
                    params.put("nick", nick);
                    params.put("gender", sex);
                    params.put("from", from);
                    params.put("avatar", avatar);
                    params.put("token", Util.getToken(0));
                    params.put("signature", signMessage);
                    break;
                case 3:
                    from = "3";
                    map.put("uid", uid);
                    map.put("nick", nick);
                    map.put("from", from);
                    map.put("gender", sex);
                    map.put("avatar", avatar);
                    signMessage = Util.sign(map, 0);
                    map.put("signature", signMessage);

                    params = new RequestParams();
                    params.put("uid", uid);
                    params.put("nick", nick);
                    params.put("gender", sex);
                    params.put("from", from);
                    params.put("avatar", avatar);
                    params.put("token", Util.getToken(0));
                    params.put("signature", signMessage);
                    break;
                default:
                    break;
            }

            // Before posting, a partial profile is saved locally; a successful response later
            // replaces it through the full addIcToken call. Third-party routes go to signup.html,
            // and the mobile route goes to signupByMobile.html with from "4".
            if (logicon > 0){

                final boolean addIcToken = AppContext.getInstance().addIcToken(null, null, nick, null, avatar, from, null, null, null, null, null, null, null);
                Log.i("", "保存登录用户信息为状态为：" + addIcToken);
                ApiHttpClient1.post("api/auth/signup.html", params, mMobileLoginHandler);
            }else{
                final boolean addIcToken = AppContext.getInstance().addIcToken(null, null, mMobNum, mMobNum, null, "4", null, null, null, null, null, null, null);
                Log.i("", "保存登录用户信息为状态为：" + addIcToken);
                ApiHttpClient1.post("api/auth/signupByMobile.html", params, mMobileLoginHandler);
            }

        } else {


            // Code request: only the mobile number is signed and sent, and the result goes to
            // mGetMobileCodeHandler.
            map.put("mobile", mMobNum);

            signMessage = Util.sign(map, 0);
            map.put("signature", signMessage);

            params = new RequestParams();
            params.put("mobile", mMobNum);
            params.put("token", Util.getToken(0));
            params.put("signature", signMessage);

            ApiHttpClient1.post("api/auth/beforeSignupByMobile.html", params, mGetMobileCodeHandler);
        }
    }

    /**
     * Acts only when "success" is not true. optBoolean gives false when the key is missing or not
     * a boolean, so that case also shows the retry toast. The countdown keeps running either way.
     */
    private final AsyncHttpResponseHandler mGetMobileCodeHandler = new JsonHttpResponseHandler() {


        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            Log.e("result", "onSuccess = " + response.toString());
            boolean issuccess = response.optBoolean("success");
            if (!issuccess) {
                Toast.makeText(getApplicationContext(), "获取验证码失败，请重新获取！",
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Hides the wait dialog and progress bar first, then branches on logicon. Every field is read
     * with getString, which throws JSONException when a key is missing; the catch only prints it,
     * so no account is stored and no navigation happens.
     */
    private final AsyncHttpResponseHandler mMobileLoginHandler = new JsonHttpResponseHandler() {


        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            hideWaitDialog();
            pb.setVisibility(View.GONE);
            try {
                if (logicon > 0) {
                    Log.e("result", "onSuccess = " + response.optBoolean("success"));
                    boolean issuccess = response.optBoolean("success");
                    if (issuccess) {
                        String uid = response.getString("uid");
                        String token = response.getString("token");
                        String nick = response.getString("nick");
                        String avatar = response.getString("avatar");
                        String level = response.getString("level");
                        String level_name = response.getString("level_name");
                        String tel = response.getString("mobile");
                        String gender = response.getString("gender");
                        String state = response.getString("state");

                        String sinaid = response.getString("sinaid");
                        String weixinid = response.getString("weixinid");
                        String qqid = response.getString("qqid");
                        // The third-party branch stores the returned mobile as tel and passes from
                        // as null; the mobile branch below passes null for tel and "4" for from.
                        boolean addIcToken = AppContext.getInstance().addIcToken(uid, token, nick, tel, avatar, null, gender, state, qqid, weixinid,
                                sinaid, level, level_name);
                        Log.i("", "保存新Token的状态为：" + addIcToken);
                        pb.setVisibility(View.GONE);
                        // The broadcast goes out before MainActivity starts; finish removes this
                        // screen from the back stack.
                        Intent intent1 = new Intent("com.ralratec.xyb.action.MYINFORMATIONUPDATE");
                        sendBroadcast(intent1);
                        Intent intent = new Intent(MobileLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // If "msg" is absent, get throws JSONException, and the outer catch
                        // swallows it, so no toast appears.
                        Toast.makeText(getApplicationContext(), "登录失败," + response.get("msg").toString() + "!",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.e("result", "onSuccess = " + response.optBoolean("success"));
                    boolean success = response.optBoolean("success");

                    if (success) {
                        try {
                            String uid = response.getString("uid");
                            String token = response.getString("token");
                            String nick = response.getString("nick");
                            String avatar = response.getString("avatar");
                            String level = response.getString("level");
                            String level_name = response.getString("level_name");
                            String gender = response.getString("gender");
                            String state = response.getString("state");

                            String sinaid = response.getString("sinaid");
                            String weixinid = response.getString("weixinid");
                            String qqid = response.getString("qqid");
                            boolean addIcToken = AppContext.getInstance().addIcToken(uid, token, nick, null, avatar, "4", gender, state, qqid, weixinid,
                                    sinaid, level, level_name);
                            Log.i("", "保存新Token的状态为：" + addIcToken);
                            pb.setVisibility(View.GONE);
                            Intent intent1 = new Intent("com.ralratec.xyb.action.MYINFORMATIONUPDATE");
                            sendBroadcast(intent1);
                            Intent intent = new Intent(MobileLoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "登录失败," + response.get("msg").toString() + "!",
                                Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Routes the JSON failure into the String overload; String.valueOf turns a null body into
        // "null". Both paths end with the no-internet toast.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            hideWaitDialog();
            pb.setVisibility(View.GONE);
            AppContext.showToast(R.string.tip_no_internet);
        }

    };


    /**
     * 获取第三方平台用户资料后登录
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        mController.getPlatformInfo(MobileLoginActivity.this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // A profile is used only when status is 200 and info is non-null; otherwise the
                // user sees a toast and no server call is made.
                if (status == 200 && info != null) {
                    Log.d("#########", "##########" + info.toString());


                    // Each platform names its keys differently. Case 1 takes gender exactly as
                    // given, while cases 2 and 3 map "1" to 男 and any other value to 女.
                    switch (logicon) {
                        case 1:
                            nick = info.get("screen_name").toString();
                            avatar = info.get("profile_image_url").toString();
                            sex = info.get("gender").toString();
                            break;
                        case 2:
                            nick = info.get("nickname").toString();
                            avatar = info.get("headimgurl").toString();
                            sex = info.get("sex").toString();
                            if (sex.equals("1")) {
                                sex = "男";
                            } else {
                                sex = "女";
                            }

                            break;
                        case 3:
                            nick = info.get("screen_name").toString();
                            avatar = info.get("profile_image_url").toString();
                            signature = info.get("description").toString();
                            sex = info.get("gender").toString();
                            if (sex.equals("1")) {
                                sex = "男";
                            } else {
                                sex = "女";
                            }
                            break;

                        default:
                            break;
                    }


                    try {
                        // 0x0001 equals 1, which selects the login branch of loginSever.
                        loginSever(0x0001);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "获取用户信息失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getMobileCode() {

        // 准备登录
        if (prepareForLogin(0)) {
            return;
        }

        mMobNum = mEtPhoneNum.getText().toString();


        // The countdown starts before the request is sent, so the button locks whatever the server
        // answers.
        startTimer();


        try {

            loginSever(0);

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }


    }


    /**
     * Submits the number and code trimmed. The wait dialog shown here is hidden by
     * mMobileLoginHandler on success or failure.
     */
    private void handleLogin() {
        // 准备登录
        if (prepareForLogin(1)) {
            return;
        }

        // 提交数据等待
        mMobNum = mEtPhoneNum.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        showWaitDialog(R.string.progress_login);
        try {

            loginSever(1);
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

    }

    /**
     * Returns true to block the action and false to allow it. The length check counts raw
     * characters, so "13800000000" (11 characters) passes but "138 0000 0000" (13) fails. A
     * missing code blocks only mode 1.
     */
    private boolean prepareForLogin(int mode) {
        if (mEtPassword != null && mode == 0)
            mEtPassword.setText("");
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tip_no_internet);
        } else if (mEtPhoneNum.length() == 0) {
            mEtPhoneNum.setError("请输入手机号码");
            mEtPhoneNum.requestFocus();
        } else if (mEtPhoneNum.length() != 11) {
            mEtPhoneNum.setError("请输入正确的手机号码");
            mEtPhoneNum.requestFocus();
        } else if (mEtPassword.length() == 0 && mode == 1) {
            mEtPassword.setError("请输入手机验证码");
            mEtPassword.requestFocus();
        } else {
            return false;
        }
        return true;

    }


    /**
     * The IUiListener callbacks have empty bodies.
     */
    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }


    /**
     * The SSO handlers are registered here, before any platform icon can be tapped.
     */
    @Override
    public void initData() {


        addQZoneQQPlatform();
        addWeiXinPlatform();

        mEtPhoneNum.setText("");
        mEtPassword.setText("");

    }

    private void addQZoneQQPlatform() {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(MobileLoginActivity.this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(MobileLoginActivity.this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
    }

    private void addWeiXinPlatform() {
        UMWXHandler wxHandler = new UMWXHandler(MobileLoginActivity.this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    /**
     * SSO authorization comes back through this activity result; passing it to the handler
     * registered for requestCode lets doOauthVerify reach its listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Calling stopTimer first cancels any running countdown and resets count to 60, so a second
     * request restarts from 60. The phone field and button are locked, and the code field is
     * enabled.
     */
    private void startTimer() {
        stopTimer();

        mEtPhoneNum.setEnabled(false);
        btMobReg.setEnabled(false);
        mEtPassword.setEnabled(true);

        if (mTimer == null)
            mTimer = new Timer();

        if (mTimerTask == null)
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. It posts a message for handler to process on the
                    // UI thread and then decrements count.
                    Message m = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(m);
                    count--;
                }
            };

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    private void stopTimer() {

        btMobReg.setEnabled(true);
        mEtPhoneNum.setEnabled(true);

        // A cancelled Timer or TimerTask cannot be scheduled again, so both are nulled and
        // startTimer builds fresh ones.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Every stop, including the one inside startTimer, restores the full 60-second label.
        count = 60;
        btMobReg.setText(String.format(getResources().getString(R.string.sms_timer),count));
    }

    /**
     * Count at or below 0 ends the countdown and restores the blue background. Values below 10 are
     * zero-padded, so 7 is shown as "07"; larger values are formatted as numbers.
     */
    private void updateTextView() {
        if (count <= 0) {  // 终止计时并恢复button显示
            stopTimer();
            btMobReg.setBackgroundColor(getResources().getColor(R.color.main_blue));
        } else if (count < 10) {  // 更新button显示
            btMobReg.setText(String.format(getResources().getString(R.string.sms_timer), "0" + String.valueOf(count)));
        } else {  // 更新button显示
            btMobReg.setText(String.format(getResources().getString(R.string.sms_timer), count));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while the countdown runs stops it, which re-enables the button and
        // shows 60 again.
        if (count != 0) stopTimer();
    }

    /**
     * Created with the field initializers on the UI thread, so handleMessage runs there and may
     * change views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:

                    updateTextView();
                    break;
            }
        }

    };
}
