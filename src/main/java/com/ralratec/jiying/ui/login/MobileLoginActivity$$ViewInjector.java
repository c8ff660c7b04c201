/*
 * Binds the login screen's views to MobileLoginActivity at runtime, the ButterKnife way. inject
 * fills three view fields and attaches click listeners that forward five views to target.onClick.
 * reset clears the fields again.
 */
package com.ralratec.jiying.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralratec.jiying.R;

public class MobileLoginActivity$$ViewInjector<T extends com.ralratec.jiying.ui.login.MobileLoginActivity> implements
ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when the id is absent from source, and the description string goes
     * into that error; castView then assigns the found view to the field named in the description.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_username, "field 'mEtPhoneNum'");
        target.mEtPhoneNum = finder.castView(view, R.id.et_username, "field 'mEtPhoneNum'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
        target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
        view = finder.findRequiredView(source, R.id.bt_mobregistar,
                "field 'btMobReg' and method 'onClick'");
        target.btMobReg = finder.castView(view, R.id.bt_mobregistar, "field 'btMobReg'");
        // The code-request button is the one view that gets both a field and a listener; it reuses
        // the same view reference from the lookup above.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The login button and the three platform icons get only a debouncing listener and no
        // field, so rapid repeat taps reach onClick once.
        view = finder.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_qq_login, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_wx_login, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_sina_login, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the three injected fields are nulled; listeners set in inject stay attached to their
     * views.
     */
    @Override public void reset(T target) {
        target.mEtPhoneNum = null;
        target.mEtPassword = null;
        target.btMobReg = null;
    }
}
