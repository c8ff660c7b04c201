/*
 * Drives the phone, third-party and registration sign-in screens and the phone binding screen
 * under Robolectric against the local ApiServer that the TestApi rule starts. Afterwards it checks
 * what was written to the LoginMes preferences and to the server's store. Helpers type into
 * fields, click and idle the main looper, request an SMS code and read it back from the store, and
 * point jiying.api.url at a dead port to check how failures are reported. Screens are chained with
 * TestApi.next, which waits for the started intent and builds the next activity from it. Social
 * accounts that platform() registers through UMServiceFactory are removed in tearDown so no test
 * sees another test's accounts.
 */
package com.ralratec.jiying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.ralratec.jiying.ui.AccountSafeActivity;
import com.ralratec.jiying.ui.MainActivity;
import com.ralratec.jiying.ui.login.MobileBindActivity;
import com.ralratec.jiying.ui.login.MobileLoginActivity;
import com.ralratec.jiying.ui.login.MobileRegistarActivity;
import com.ralratec.jiying.ui.login.loginActivity1;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import apiserver.User;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Before each test the rule builds a fresh ApiServer from DEFAULT_SEED on a free port and sets
	 * jiying.api.url to it, then stops it afterwards, so seeded users such as u1 and u3 start
	 * every test in the same state.
	 */
	@Rule
	public final TestApi api = new TestApi();

	@After
	public void tearDown() {
		// Clears the platform accounts that platform() adds with addPlatformAccount; without this,
		// a later test that taps a social icon could sign in with an account left over from an
		// earlier test.
		UMServiceFactory.removePlatformAccounts();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks and lets the click settle. */
	private static void click(Activity a, int id) throws Exception {
		// performClick runs the listener at once, and idle then runs whatever it posted to the
		// main looper; replies from background requests are not awaited, which is why code() and
		// TestApi.until poll.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks for the SMS code for the number and returns the code the server sent. */
	private String code(Activity a, int numberId, int buttonId, final String mobile) throws Exception {
		type(a, numberId, mobile);
		click(a, buttonId);
		// The code request finishes off the main thread, so this polls the store until a code for
		// this number exists, for up to ten seconds and idling the looper between checks; null
		// means no code has been sent yet.
		TestApi.until(() -> api.server.store.code(mobile) != null);
		return api.server.store.code(mobile);
	}

	/** Clicks with the API server out of reach: the wait dialog closes and the user is told. */
	private void unreachable(Activity a, int button) throws Exception {
		// Loopback port 9 is used as an address where no API server answers; the test then expects
		// the network-unavailable toast and a closed wait dialog.
		System.setProperty("jiying.api.url", "http://127.0.0.1:9/");
		click(a, button);
		TestApi.toast("网络连接不可用");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Points the app back at the live server so later steps in the same test reach it; if an
		// assertion above fails, the next test's rule resets the property anyway.
		System.setProperty("jiying.api.url", api.server.getUrl());
	}

	/**
	 * Builds the entry screen, taps one of its buttons and returns a controller for the activity
	 * it started, once next() has checked that the intent names cls.
	 */
	private static <T extends Activity> ActivityController<T> fromEntry(int button, Class<T> cls) throws Exception {
		Activity entry = Robolectric.buildActivity(loginActivity1.class).setup().get();
		click(entry, button);
		return TestApi.next(entry, cls);
	}

	@Test
	public void phoneSignInWithSmsCode() throws Exception {
		ActivityController<MobileLoginActivity> c = fromEntry(R.id.btn_entry_login, MobileLoginActivity.class);
		final MobileLoginActivity a = c.get();
		// The nickname field is hidden on the phone login screen but shown on registration, as
		// registerWithNickAndCode checks.
		assertEquals(View.GONE, a.findViewById(R.id.et_nick).getVisibility());
		String code = code(a, R.id.et_username, R.id.bt_mobregistar, "13800000001");
		final TextView button = (TextView) a.findViewById(R.id.bt_mobregistar);
		// After a code is sent the request button is disabled and counts down; waiting for the 59
		// label proves the countdown has ticked once.
		assertFalse(button.isEnabled());
		TestApi.until(() -> button.getText().toString().equals("获取验证码(59)"));
		// No QQ account is registered in this test, so the code sign-in continues after this tap,
		// and next() below still requires the first started activity to be MainActivity.
		click(a, R.id.iv_qq_login);
		type(a, R.id.et_password, code);
		click(a, R.id.btn_login);
		TestApi.next(a, MainActivity.class);
		// A successful code sign-in stores the server's uid and token, "4" as the from value and
		// the typed number as tel.
		assertEquals("u1", TestApi.login().getString("uid", ""));
		assertEquals(api.server.store.user("u1").token, TestApi.login().getString("token", ""));
		assertEquals("4", TestApi.login().getString("from", ""));
		assertEquals("13800000001", TestApi.login().getString("tel", ""));
		c.pause();
	}

	@Test
	public void phoneSignInRefusesBadInput() throws Exception {
		ActivityController<MobileLoginActivity> c = Robolectric.buildActivity(MobileLoginActivity.class).setup();
		MobileLoginActivity a = c.get();
		EditText number = (EditText) a.findViewById(R.id.et_username);
		// An empty number and then a ten-digit number each set a different error on the number
		// field.
		click(a, R.id.bt_mobregistar);
		assertEquals("请输入手机号码", number.getError());
		type(a, R.id.et_username, "1380000000");
		click(a, R.id.bt_mobregistar);
		assertEquals("请输入正确的手机号码", number.getError());
		// Tapping sign in with no code typed sets an error on the code field, and the assertNull
		// shows that no code was requested for the number.
		type(a, R.id.et_username, "13800000005");
		click(a, R.id.btn_login);
		assertEquals("请输入手机验证码", ((EditText) a.findViewById(R.id.et_password)).getError());
		assertNull(api.server.store.code("13800000005"));

		String code = code(a, R.id.et_username, R.id.bt_mobregistar, "13800000005");
		// Types a code that surely differs from the real one: if the server sent 000000 this types
		// 111111, otherwise it types 000000.
		type(a, R.id.et_password, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.btn_login);
		TestApi.toast("登录失败,验证码错误!");
		// A refused code leaves no token in LoginMes.
		assertEquals("", TestApi.login().getString("token", ""));
		unreachable(a, R.id.btn_login);
		c.pause();
	}

	/**
	 * profile holds keys and values in turn, so an odd count would throw on profile[i + 1]; for
	 * example "gender","男" becomes info.put("gender","男"). The account is registered, its icon is
	 * tapped on a fresh login screen, and the LoginMes entries are checked against from, the
	 * provider-ID key and the server user named by the stored uid.
	 */
	private void platform(SHARE_MEDIA media, int icon, String uid, String from, String idKey, String... profile) throws Exception {
		Map<String, Object> info = new HashMap<String, Object>();
		for (int i = 0; i < profile.length; i += 2) {
			info.put(profile[i], profile[i + 1]);
		}
		UMServiceFactory.addPlatformAccount(media, uid, info);
		MobileLoginActivity a = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
		click(a, icon);
		TestApi.next(a, MainActivity.class);
		assertEquals(from, TestApi.login().getString("from", ""));
		assertEquals(uid, TestApi.login().getString(idKey, ""));
		User user = api.server.store.user(TestApi.login().getString("uid", ""));
		assertEquals(TestApi.login().getString("token", ""), user.token);
		assertEquals(TestApi.login().getString("nick", ""), user.nick);
	}

	@Test
	public void qqWeChatAndWeiboSignIn() throws Exception {
		// QQ-2002 is already tied to seeded user u2 in the store, so this signs in as u2 and picks
		// up its stored state field.
		platform(SHARE_MEDIA.QQ, R.id.iv_qq_login, "QQ-2002", "2", "qqid",
				"screen_name", "山风QQ", "profile_image_url", "", "gender", "男");
		assertEquals("u2", TestApi.login().getString("uid", ""));
		assertEquals("风景控", TestApi.login().getString("state", ""));
		// WeChat sends sex "1" and the stored gender must be 男; Weibo below sends gender "0" and
		// the stored gender must be 女.
		platform(SHARE_MEDIA.WEIXIN, R.id.iv_wx_login, "WX-9", "1", "weixinid",
				"nickname", "微信新人", "headimgurl", "", "sex", "1");
		assertEquals("微信新人", TestApi.login().getString("nick", ""));
		assertEquals("男", api.server.store.user(TestApi.login().getString("uid", "")).gender);
		platform(SHARE_MEDIA.SINA, R.id.iv_sina_login, "WB-9", "3", "sinaid",
				"screen_name", "微博新人", "profile_image_url", "", "description", "", "gender", "0");
		assertEquals("女", api.server.store.user(TestApi.login().getString("uid", "")).gender);
	}

	@Test
	public void registerWithNickAndCode() throws Exception {
		ActivityController<MobileRegistarActivity> c = fromEntry(R.id.btn_entry_register, MobileRegistarActivity.class);
		MobileRegistarActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_nick).getVisibility());
		String code = code(a, R.id.et_username, R.id.bt_mobregistar, "13900000009");
		type(a, R.id.et_nick, "新人");
		type(a, R.id.et_password, code);
		click(a, R.id.btn_login);
		TestApi.next(a, MainActivity.class);
		User user = api.server.store.user(TestApi.login().getString("uid", ""));
		assertEquals("13900000009", user.mobile);
		assertEquals("新人", TestApi.login().getString("nick", ""));
		assertEquals(user.token, TestApi.login().getString("token", ""));
		c.pause();

		// In the second pass, a number the seed already registered is refused with a toast, and
		// then the dead-server case is checked.
		c = Robolectric.buildActivity(MobileRegistarActivity.class).setup();
		a = c.get();
		code = code(a, R.id.et_username, R.id.bt_mobregistar, "13800000002");
		type(a, R.id.et_nick, "重名");
		type(a, R.id.et_password, code);
		click(a, R.id.btn_login);
		TestApi.toast("该手机号已注册!");
		unreachable(a, R.id.btn_login);
		c.pause();
	}

	@Test
	public void accountSafetyBindsPhoneToSignedInAccount() throws Exception {
		// Seeds LoginMes as a WeChat sign-in (from "1") for seeded user u3 with its token, and
		// with no tel stored.
		TestApi.login("u3", api.server.store.user("u3").token, "1", "weixinid", "WX-3003");
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		assertEquals("未绑定", ((TextView) safe.findViewById(R.id.tv_account_mobile)).getText().toString());
		click(safe, R.id.rl_account_bind_mobile);
		ActivityController<MobileBindActivity> c = TestApi.next(safe, MobileBindActivity.class);
		MobileBindActivity a = c.get();
		// This number already belongs to another account, so the bind is refused with a toast.
		String code = code(a, R.id.et_mobilenum, R.id.bt_mobregistar1, "13800000002");
		type(a, R.id.et_mobliepassword, code);
		click(a, R.id.btn_regitar1);
		TestApi.toast("登录失败，该手机号已绑定其他账号!");
		unreachable(a, R.id.btn_regitar1);
		// from must still be "1" and tel must still be empty, which joins to "1 "; a failed bind
		// must not rewrite either value.
		assertEquals("1 ", TestApi.login().getString("from", "") + " " + TestApi.login().getString("tel", ""));
		c.pause();
		// A fresh AppStart with the stored login fades for 300 ms and then opens MainActivity,
		// keeping u3 signed in.
		Activity start = Robolectric.buildActivity(AppStart.class).setup().get();
		TestApi.fade();
		TestApi.next(start, MainActivity.class);
		assertEquals("u3", TestApi.login().getString("uid", ""));

		// The same AccountSafeActivity instance is reused. Binding an unused number finishes the
		// bind screen, opens a new AccountSafeActivity, and updates both the shown number and the
		// server's u3 record.
		click(safe, R.id.rl_account_bind_mobile);
		c = TestApi.next(safe, MobileBindActivity.class);
		a = c.get();
		code = code(a, R.id.et_mobilenum, R.id.bt_mobregistar1, "13900000003");
		type(a, R.id.et_mobliepassword, code);
		click(a, R.id.btn_regitar1);
		safe = TestApi.next(a, AccountSafeActivity.class).get();
		assertTrue(a.isFinishing());
		assertEquals("13900000003", ((TextView) safe.findViewById(R.id.tv_account_mobile)).getText().toString());
		assertEquals("13900000003", api.server.store.user("u3").mobile);
		assertEquals("u3", TestApi.login().getString("uid", ""));
		c.pause();
	}
}
