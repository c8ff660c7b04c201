/*
 * Binds the registration screen's views into an activity's fields and wires two of its buttons to
 * the activity's click handler. inject looks up each view by id in the source, casts it to the
 * field's type and assigns it. reset clears every field that inject set, so the two methods must
 * list the same seven fields.
 */
package com.ralratec.jiying.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralratec.jiying.R;

public class MobileRegistarActivity$$ViewInjector<T extends MobileRegistarActivity>
    implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws if an id is missing from the source, and its quoted text names the
   * field and method in that error. A layout without any of these ids therefore fails here instead
   * of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'mEtPhoneNum'");
    target.mEtPhoneNum = finder.castView(view, R.id.et_username, "field 'mEtPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_nick, "field 'mEtRegisterNick'");
    target.mEtRegisterNick = finder.castView(view, R.id.et_nick, "field 'mEtRegisterNick'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.bt_mobregistar, "field 'btMobReg' and method 'onClick'");
    target.btMobReg = finder.castView(view, R.id.bt_mobregistar, "field 'btMobReg'");
    // The debouncing wrapper drops a click that comes right after one it already handled. Both
    // buttons forward to the same onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.other_platform, "field 'other_platform'");
    target.other_platform = finder.castView(view, R.id.other_platform, "field 'other_platform'");
    view = finder.findRequiredView(source, R.id.choose_other_platform, "field 'choose_other_platform'");
    target.choose_other_platform = finder.castView(view, R.id.choose_other_platform, "field 'choose_other_platform'");
  }

  @Override public void reset(T target) {
    target.mEtPhoneNum = null;
    target.mEtRegisterNick = null;
    target.mEtPassword = null;
    target.btMobReg = null;
    target.btn_login = null;
    target.other_platform = null;
    target.choose_other_platform = null;
  }
}
