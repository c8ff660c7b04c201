/*
 * Login entry screen with two buttons that open MobileLoginActivity or MobileRegistarActivity.
 */
package com.ralratec.jiying.ui.login;

import android.content.Intent;
import android.view.View;

import com.ralratec.jiying.R;
import com.ralratec.jiying.base.BaseActivity;

/**
 * 登录入口：手机登录（含第三方登录）或注册
 */
public class loginActivity1 extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login_entry;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.app_name;
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_entry_login).setOnClickListener(this);
		findViewById(R.id.btn_entry_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored; this activity stays in the back stack under whichever screen it
		// opens.
		switch (v.getId()) {
		case R.id.btn_entry_login:
			startActivity(new Intent(this, MobileLoginActivity.class));
			break;
		case R.id.btn_entry_register:
			startActivity(new Intent(this, MobileRegistarActivity.class));
			break;
		}
	}
}
