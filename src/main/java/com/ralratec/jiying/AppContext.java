/*
 * The Application subclass keeps a static reference to itself so static helpers such as the toasts
 * have a context, and it registers AppManager to track activities. Login details are stored as
 * strings in the LoginMes preferences. The token's presence decides hasIcToken, and clearIcToken
 * wipes the whole file. It also reports the update agent's latest version, sizes or empties cache
 * folders under the SD card path, keeps a persistent generated app id, and converts between dp and
 * pixels using screen density.
 */
package com.ralratec.jiying;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.ralratec.jiying.logic.Constant;

import java.io.File;
import java.util.UUID;

/**
 * 全局应用程序类：保存登录信息 LoginMes
 */
public class AppContext extends Application {

	private static final String LOGIN_MES = "LoginMes";
	/**
	 * Set in the constructor and again in onCreate; the static toast helpers use it as their
	 * context.
	 */
	private static AppContext instance;
	/**
	 * Empty until GetUpdateVersion runs. GetUpdateVersionValue returns the last fetched value
	 * without asking again.
	 */
	private String updateVersion = "";

	public AppContext() {
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new AppManager());
	}

	public boolean hasIcToken() {
		// A stored empty token counts the same as none.
		return getSharedPreferences(LOGIN_MES, MODE_PRIVATE).getString("token", "").length() > 0;
	}

	/**
	 * 保存登录信息，传入 null 的项保持原值
	 */
	public boolean addIcToken(String uid, String token, String nick, String tel, String avatar, String from,
			String gender, String state, String qqid, String weixinid, String sinaid, String level,
			String level_name) {
		// keys and values are read in parallel by index, so both arrays must keep the same order.
		// A null value leaves that key's stored value unchanged. commit writes synchronously and
		// reports success.
		String[] keys = { "uid", "token", "nick", "tel", "avatar", "from", "gender", "state", "qqid",
				"weixinid", "sinaid", "level", "level_name" };
		String[] values = { uid, token, nick, tel, avatar, from, gender, state, qqid, weixinid, sinaid,
				level, level_name };
		SharedPreferences.Editor editor = getSharedPreferences(LOGIN_MES, MODE_PRIVATE).edit();
		for (int i = 0; i < keys.length; i++) {
			if (values[i] != null) {
				editor.putString(keys[i], values[i]);
			}
		}
		return editor.commit();
	}

	public boolean clearIcToken() {
		return getSharedPreferences(LOGIN_MES, MODE_PRIVATE).edit().clear().commit();
	}

	public boolean whetherIsMobile() {
		SharedPreferences sp = getSharedPreferences(LOGIN_MES, MODE_PRIVATE);
		// A from value of "4", or any non-empty stored phone number, counts as mobile.
		return "4".equals(sp.getString("from", "")) || sp.getString("tel", "").length() > 0;
	}

	public String getLoginUid() {
		return getSharedPreferences(LOGIN_MES, MODE_PRIVATE).getString("uid", "");
	}

	/**
	 * 普通数据更新：取更新服务报告的最新版本
	 */
	public String GetUpdateVersion() {
		updateVersion = UmengUpdateAgent.getLatestVersion(this);
		return updateVersion;
	}

	public String GetUpdateVersionValue() {
		return updateVersion;
	}

	public String GetCalculateCacheSize(String relDir, Object unused) {
		long size = 0;
		// Only the folder's direct entries are counted; nested folders are not walked. A missing
		// folder gives 0KB.
		File[] files = new File(Constant.sdCardPath, relDir).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		// Below 1 MB the size is shown in whole KB, rounded down, so 1536 bytes gives 1KB. From 1
		// MB up it gets one decimal, so 1572864 bytes gives 1.5MB.
		if (size < 1024 * 1024) {
			return (size / 1024) + "KB";
		}
		return String.format("%.1fMB", size / (1024f * 1024f));
	}

	public void cleanImageCache(String relDir) {
		File[] files = new File(Constant.sdCardPath, relDir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only direct entries are deleted; File.delete does not remove a non-empty folder.
				file.delete();
			}
		}
	}

	public static void showToast(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_LONG).show();
	}

	public static void showToast(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(int resId) {
		Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package is not found, an empty PackageInfo with default fields is returned
			// instead of null.
			return new PackageInfo();
		}
	}

	/**
	 * 本机应用标识，首次取用时生成
	 */
	public String getAppId() {
		SharedPreferences sp = getSharedPreferences("app_config", MODE_PRIVATE);
		String appId = sp.getString("app_unique_id", null);
		// Generated on the first call and saved with apply; later calls read back the same saved
		// id.
		if (appId == null) {
			appId = UUID.randomUUID().toString();
			sp.edit().putString("app_unique_id", appId).apply();
		}
		return appId;
	}

	public float getScreenDensity() {
		return getResources().getDisplayMetrics().density;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public void setDisplayMetrics(DisplayMetrics dm) {
	}

	public int dp2px(float dipValue) {
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (0.5F + dipValue * getScreenDensity());
	}

	public int px2dp(float pxValue) {
		// Same rounding the other way: 5px at density 1.5 is 3.33, plus 0.5 truncates to 3.
		return (int) (pxValue / getScreenDensity() + 0.5F);
	}

	public String getFilesDirPath() {
		return getFilesDir().getAbsolutePath();
	}

	public String getCacheDirPath() {
		return getCacheDir().getAbsolutePath();
	}
}
