/*
 * Binds the ten view fields of MySettingFragment to the views of a layout and clears them again.
 * ButterKnife.inject(target, view) calls inject, which looks up each id in the given source and
 * stores the typed view in the matching package-private field. reset sets the same ten fields back
 * to null.
 */
package com.ralratec.jiying.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

public class MySettingFragment$$ViewInjector<T extends MySettingFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Each lookup-and-cast pair is required: if an id is absent or the view has the wrong type,
    // ButterKnife throws with the quoted field description, so every field is non-null once inject
    // returns.
    View view = finder.findRequiredView(source, R.id.my_settings_img_edit, "field 'mIvEdit'");
    target.mIvEdit = finder.castView(view, R.id.my_settings_img_edit, "field 'mIvEdit'");
    view = finder.findRequiredView(source, R.id.my_settings_img_account, "field 'mIvAccount'");
    target.mIvAccount = finder.castView(view, R.id.my_settings_img_account, "field 'mIvAccount'");
    view = finder.findRequiredView(source, R.id.my_settings_img_clear, "field 'mIvClear'");
    target.mIvClear = finder.castView(view, R.id.my_settings_img_clear, "field 'mIvClear'");
    view = finder.findRequiredView(source, R.id.my_settings_img_update, "field 'mIvUpdate'");
    target.mIvUpdate = finder.castView(view, R.id.my_settings_img_update, "field 'mIvUpdate'");
    view = finder.findRequiredView(source, R.id.my_settings_img_feedback, "field 'mIvFeedback'");
    target.mIvFeedback = finder.castView(view, R.id.my_settings_img_feedback, "field 'mIvFeedback'");
    view = finder.findRequiredView(source, R.id.my_settings_bt_logout, "field 'mBtLogout'");
    target.mBtLogout = finder.castView(view, R.id.my_settings_bt_logout, "field 'mBtLogout'");
    view = finder.findRequiredView(source, R.id.tv_check_version, "field 'mTvCheckVersion'");
    target.mTvCheckVersion = finder.castView(view, R.id.tv_check_version, "field 'mTvCheckVersion'");
    view = finder.findRequiredView(source, R.id.tv_img_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = finder.castView(view, R.id.tv_img_cache_size, "field 'mTvCacheSize'");
    view = finder.findRequiredView(source, R.id.error_layout1, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout1, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.rootview1, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootview1, "field 'rootView'");
  }
  
  /**
   * Nulls every field set in inject, so the fragment holds no views after reset and any later use
   * of them needs a fresh inject.
   */
  @Override
  public void reset(T target)
  {
    target.mIvEdit = null;
    target.mIvAccount = null;
    target.mIvClear = null;
    target.mIvUpdate = null;
    target.mIvFeedback = null;
    target.mBtLogout = null;
    target.mTvCheckVersion = null;
    target.mTvCacheSize = null;
    target.mErrorLayout = null;
    target.rootView = null;
  }
}
