/*
 * Binds MobileBindActivity's two input fields and two buttons to views found by id, and routes
 * taps on both buttons to the activity's onClick. inject must run once the layout exists; reset
 * drops the view references again.
 */
package com.ralratec.jiying.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralratec.jiying.R;

// Generated code from Butter Knife. Do not modify!
public class MobileBindActivity$$ViewInjector<T extends MobileBindActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // a renamed view surfaces here.
    view = finder.findRequiredView(source, R.id.et_mobilenum, "field 'mEtPhoneNum1'");
    target.mEtPhoneNum1 = finder.castView(view, R.id.et_mobilenum, "field 'mEtPhoneNum1'");
    view = finder.findRequiredView(source, R.id.et_mobliepassword, "field 'mEtPassword1'");
    target.mEtPassword1 = finder.castView(view, R.id.et_mobliepassword, "field 'mEtPassword1'");
    view = finder.findRequiredView(source, R.id.bt_mobregistar1, "field 'btMobReg1' and method 'onClick'");
    target.btMobReg1 = finder.castView(view, R.id.bt_mobregistar1, "field 'btMobReg1'");
    // The debouncing listener drops taps that follow too quickly, so one tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_regitar1, "field 'btMobReg0' and method 'onClick'");
    target.btMobReg0 = finder.castView(view, R.id.btn_regitar1, "field 'btMobReg0'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    // Clearing the fields lets the views be freed once the activity no longer needs them.
    target.mEtPhoneNum1 = null;
    target.mEtPassword1 = null;
    target.btMobReg1 = null;
    target.btMobReg0 = null;
  }
}
