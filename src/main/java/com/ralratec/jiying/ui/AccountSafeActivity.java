/*
 * Account security screen: shows the phone number saved under tel in the LoginMes preferences and
 * opens MobileBindActivity when the bind row is tapped.
 */
package com.ralratec.jiying.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralratec.jiying.R;
import com.ralratec.jiying.base.BaseActivity;
import com.ralratec.jiying.ui.login.MobileBindActivity;

/**
 * 账号安全：显示绑定的手机号，进入手机绑定
 */
public class AccountSafeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.account_safe;
    }

    @Override
    public void initView() {
        // The activity itself is the click listener, and onClick tells clicks apart by view id.
        findViewById(R.id.rl_account_bind_mobile).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing or empty tel shows the mobile_unbound text instead of a blank field.
        String tel = getSharedPreferences("LoginMes", MODE_PRIVATE).getString("tel", "");
        ((TextView) findViewById(R.id.tv_account_mobile)).setText(tel.length() > 0 ? tel : getString(R.string.mobile_unbound));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_account_bind_mobile) {
            startActivity(new Intent(this, MobileBindActivity.class));
        }
    }
}
