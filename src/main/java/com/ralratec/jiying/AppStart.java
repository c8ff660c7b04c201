/*
 * Runs the launch screen: it fades in the layout and then routes the user. With no stored login
 * token it opens the sign-in screen. With a token, it re-sends the stored login details to the
 * signup endpoint when online, and otherwise opens MainActivity directly. mSignupHandler then
 * stores the refreshed account and opens MainActivity, sends the user to sign-in when the server
 * refuses, or retries once on a failed request. onResume separately clears the image cache after a
 * version-code increase. The login methods and init() read the LoginMes preferences.
 */
package com.ralratec.jiying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.ralratec.jiying.api.ApiHttpClient1;
import com.ralratec.jiying.logic.Util;
import com.ralratec.jiying.ui.MainActivity;
import com.ralratec.jiying.ui.login.loginActivity1;
import com.ralratec.jiying.util.TDevice;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.KJAsyncTask;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.SystemTool;

public class AppStart extends Activity {
	private String Tag = "AppStart";
	private PushAgent mPushAgent;
	private String device_token;
	private String szResult;
	/**
	 * Counts failed signup requests. Together with the post-increment in onFailure, it allows
	 * exactly one retry.
	 */
	private int resent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts StrictMode's disk and network checks for this thread on API levels
			// above GINGERBREAD.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		//友盟自动更新init
		UmengUpdateAgent.update(this);
		// is not stop, destroy self
		Activity aty = AppManager.getActivity(MainActivity.class);
		if (aty != null && !aty.isFinishing()) {
			// finish() does not return early, so the layout and animation below are still set up.
			finish();
		}
		SystemTool.gc(this);

		View view = View.inflate(this, R.layout.app_start, null);
		setContentView(view);

		// Fades from half to full opacity over 100 ms. A listener set right after startAnimation
		// still sees the end, because the animation only runs once the view is drawn.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f); // 透明度
		aa.setDuration(100); // 动画的持续时间
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 没有登录凭证则进入登录页
				if (!AppContext.getInstance().hasIcToken()) {
					Intent intent = new Intent(AppStart.this, loginActivity1.class);
					startActivity(intent);
					finish();
				} else {
					// Online, the signup handler opens MainActivity, or the sign-in screen when the
					// server refuses the session; offline, MainActivity opens with the stored token.
					// init() runs in both cases.
					if (TDevice.hasInternet()) {
						try {
							loginSever();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					} else {
						redirectTo();
					}
					init();
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

			// Called from onCreate, which is already on the UI thread, so the Runnable runs at
			// once, before onCreate returns.
			runOnUiThread(new Runnable() {
				public void run() {
					// 普通数据更新
					AppContext.getInstance().GetUpdateVersion();
					com.ralratec.jiying.logic.Log.i("AppStart","AppContext.getInstance().GetUpdateVersion()");
				}
			});

		
	}

	/**
	 * 调用登录接口,完成登陆操作
	 * @throws NoSuchAlgorithmException
	 */

	private void loginSever0() throws NoSuchAlgorithmException{
		// Sends a fixed nick, avatar and from value of "2". Only uid can come from preferences.
		Map<String,String> map = new HashMap<String, String>();
		String uid = "55e501d018f461977216470f";
		String nick = "你大爷";
		String from = "2";
		String avatar = "http://f.hiphotos.baidu.com/zhidao/pic/item/9345d688d43f879421fb3406d01b0ef41bd53a95.jpg";
		SharedPreferences ic = getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
		String from1 = ic.getString("from", "");
		// An empty stored "from" makes parseInt throw NumberFormatException. Case 4 falls into
		// default, which only breaks.
		switch (Integer.parseInt(from1)) {
			case 2:
				uid = ic.getString("qqid", "");break;
			case 4:
				uid = ic.getString("tel", "");
			default:
				break;
		}
		map.put("uid", uid);map.put("nick", nick);map.put("from", from);
		map.put("avatar", avatar);
		String signature = Util.sign(map, 0);
		map.put("signature", signature);
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);params.put("nick", nick);params.put("from", from);
		params.put("avatar", avatar);
		params.put("token", Util.getToken(0));
		params.put("signature", signature);
		
		ApiHttpClient1.post("api/auth/signup.html",params, mSignupHandler);
	}

	private void loginSever() throws NoSuchAlgorithmException{
		Map<String,String> map = new HashMap<String, String>();
		String uid = "";
		String nick = "";
		String from = "";
		String avatar = "";
		SharedPreferences ic = getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
		uid = ic.getString("uid", "");
		nick = ic.getString("nick", "");
		from = ic.getString("from", "");
		avatar = ic.getString("avatar", "");
		// Maps the stored provider code to that provider's id and reports the sign-in to
		// analytics. For example, "2" makes uid the stored qqid, tagged "QQ". Codes other than 1
		// to 4 keep the stored uid. An empty code throws NumberFormatException.
		switch (Integer.parseInt(from)) {
			case 1:
				uid = ic.getString("weixinid", "");
				MobclickAgent.onProfileSignIn("WeiXin", uid);
				break;
			case 2:
				uid = ic.getString("qqid", "");
				MobclickAgent.onProfileSignIn("QQ", uid);
				break;
			case 3:
				uid = ic.getString("sinaid", "");
				MobclickAgent.onProfileSignIn("Sina", uid);
				break;
			case 4:
				uid = ic.getString("tel", "");
				MobclickAgent.onProfileSignIn("Tel", uid);
				break;
			default:
				break;
		}
		map.put("uid", uid);
		map.put("nick", nick);
		map.put("from", from);
		map.put("avatar", avatar);
		// The signature covers the four values in map, so the params below must carry the same
		// uid, nick, from and avatar.
		String signature = Util.sign(map, 0);
		map.put("signature", signature);
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);params.put("nick", nick);params.put("from", from);
		params.put("avatar", avatar);
		params.put("token", Util.getToken(0));
		params.put("signature", signature);
		com.ralratec.jiying.logic.Log.i(Tag,"更新信息:uid"+uid+"nick"+nick+"from"+from+"avatar"+avatar+"signature"+signature);
		ApiHttpClient1.post("api/auth/signup.html",params, mSignupHandler);
	}
	/**
	 * Shared by both login methods and by the retry in onFailure, so every signup response is
	 * routed here.
	 */
	private final AsyncHttpResponseHandler mSignupHandler = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("result", "onSuccess = " + response.optBoolean("success"));
			try {
				// optBoolean gives false when "success" is absent. Any missing field below makes
				// getString throw JSONException, and then nothing is stored and MainActivity opens
				// with the stored token.
				boolean issuccess = response.optBoolean("success");
				if(issuccess){
					String newUid = response.getString("uid");
					String newToken = response.getString("token");
					String newNick = response.getString("nick");
					String newAvatar = response.getString("avatar");
					String level = response.getString("level");
					String level_name = response.getString("level_name");
					String newSex = response.getString("gender");
					String newSignature = response.getString("state");
					String sinaId = response.getString("sinaid");
					String weixinId = response.getString("weixinid");
					String qqId = response.getString("qqid");
					boolean addIcToken = AppContext.getInstance().addIcToken(newUid, newToken, newNick, 
							null, newAvatar, null, newSex, newSignature,qqId, weixinId, sinaId,level,level_name);
					Log.i("","保存新Token的状态为："+addIcToken);
					com.ralratec.jiying.logic.Log.i(Tag,"更新信息:uid"+newUid+"nick"+newNick+"avatar"+newAvatar+"signature"+newSignature);
					redirectTo();
				}else{
					// If "msg" is absent, get throws JSONException. The catch then opens
					// MainActivity instead of the sign-in screen.
					Toast.makeText(getApplicationContext(), "更新信息失败,"+response.get("msg").toString()+"!", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(AppStart.this, loginActivity1.class));
					finish();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				redirectTo();
			}
		
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Forwards JSON failures to the string overload so both kinds share the retry logic. A
			// null body becomes the text "null".
			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			try {
				// A failed request is sent once more; if that fails too, MainActivity opens with the
				// stored token.
				if (resent++ == 0) {
					// First failure: resent is 0, the test passes and resent becomes 1, so the
					// request is re-sent. Second failure: 1 is not 0, so redirectTo runs.
					loginSever();//重新发送
				} else {
					redirectTo();
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The default of -1 makes a first launch always count as an upgrade. For example, a stored
		// 3 and a current 4 write 4 and clear the cache.
		int cacheVersion = PreferenceHelper.readInt(this, "first_install",
				"first_install", -1);
		int currentVersion = TDevice.getVersionCode();
		if (cacheVersion < currentVersion) {
			// 如果版本更新了，则清空之前可能下载到的缓存
			PreferenceHelper.write(this, "first_install", "first_install",
					currentVersion);
			cleanImageCache();
		}
	}

	/**
	 * 清楚缓存
	 */
	private void cleanImageCache() {
		// Deletion runs through KJAsyncTask rather than inside onResume. Only the folder's direct
		// entries are deleted, and non-empty subdirectories are left.
		final File folder = FileUtils.getSaveFolder("xyb");

		KJAsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				for (File file : folder.listFiles()) {
					file.delete();
				}

			}
		});
	}

	/**
	 * 跳转到...
	 */
	private void redirectTo() {
			// Finishing after the start keeps this launch screen out of the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
	}
	
	/** 
    * 根据手机的分辨率从 dip 的单位 转成为 px(像素) 
    */  
   public int DipToPixels(Context context,int dip) {  
        final float SCALE = context.getResources().getDisplayMetrics().density;
        float valueDips = dip;  
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 7 dip at
        // density 1.5 gives 10.5 + 0.5 = 11.
        return (int) (valueDips * SCALE + 0.5f);  
    }  
   
   /** 
    * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
    */  
   public float PixelsToDip(Context context,int Pixels) {  
	   final float SCALE = context.getResources().getDisplayMetrics().density;
	   // No rounding is applied. For example, 30 px at density 2.0 gives 15.0.
	   return Pixels/SCALE;  
   }
	/**
	 * 友盟初始化
	 * 
	 */
	public void init() {
		// 设备注册id
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		device_token = UmengRegistrar.getRegistrationId(this);
		SharedPreferences ic = getSharedPreferences("LoginMes", Context.MODE_PRIVATE);
		String uid = ic.getString("uid", "");
		// String.valueOf turns a null registration id into the text "null".
		String duserStatistics = String.valueOf(device_token);

		// 有 uid 时用 uid 作别名，否则用设备 id
		if (uid != null && uid.length() > 0) {
			// A stored uid replaces the device registration id as the push alias.
			duserStatistics = uid;
		}
		// Any exception from addAlias is only printed, and the launch flow continues.
		try {

			mPushAgent.addAlias(duserStatistics, "即影官网");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Util.i("duserStatistics设备值", duserStatistics);
		
	}

}
