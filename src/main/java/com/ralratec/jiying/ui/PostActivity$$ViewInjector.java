/*
 * Binds the seven views that PostActivity declares with @InjectView: inject looks each one up by
 * resource id in the source, casts it to the field's type and stores it on the target, and reset
 * nulls the same seven fields so the target no longer holds the views. The description strings
 * only label the field in the error raised for a missing or mistyped view.
 */
package com.ralratec.jiying.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

// Generated code from Butter Knife. Do not modify!
public class PostActivity$$ViewInjector<T extends com.ralratec.jiying.ui.PostActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumbnail, "field 'iv_thumbnail'");
    target.iv_thumbnail = finder.castView(view, R.id.iv_thumbnail, "field 'iv_thumbnail'");
    view = finder.findRequiredView(source, R.id.iv_at, "field 'iv_at'");
    target.iv_at = finder.castView(view, R.id.iv_at, "field 'iv_at'");
    view = finder.findRequiredView(source, R.id.iv_expression, "field 'iv_expression'");
    target.iv_expression = finder.castView(view, R.id.iv_expression, "field 'iv_expression'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    // The three check boxes use wheckBox_* ids but fill tg_* fields, so renaming either side means
    // changing both here and in PostActivity.
    view = finder.findRequiredView(source, R.id.wheckBox_wx_circle, "field 'tg_wx_circle'");
    target.tg_wx_circle = finder.castView(view, R.id.wheckBox_wx_circle, "field 'tg_wx_circle'");
    view = finder.findRequiredView(source, R.id.wheckBox_wb, "field 'tg_wb'");
    target.tg_wb = finder.castView(view, R.id.wheckBox_wb, "field 'tg_wb'");
    view = finder.findRequiredView(source, R.id.wheckBox_zone, "field 'tg_zone'");
    target.tg_zone = finder.castView(view, R.id.wheckBox_zone, "field 'tg_zone'");
  }

  @Override public void reset(T target) {
    target.iv_thumbnail = null;
    target.iv_at = null;
    target.iv_expression = null;
    target.et_content = null;
    target.tg_wx_circle = null;
    target.tg_wb = null;
    target.tg_zone = null;
  }
}
