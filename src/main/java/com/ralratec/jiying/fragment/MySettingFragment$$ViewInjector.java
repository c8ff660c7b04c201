package com.ralratec.jiying.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;
import com.ralratec.jiying.ui.empty.EmptyLayout;

public class MySettingFragment$$ViewInjector<T extends MySettingFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.my_settings_img_edit, "field 'mIvEdit'");
    target.mIvEdit = ((ImageView)finder.castView(view, R.id.my_settings_img_edit, "field 'mIvEdit'"));
    view = (View)finder.findRequiredView(source, R.id.my_settings_img_account, "field 'mIvAccount'");
    target.mIvAccount = ((ImageView)finder.castView(view, R.id.my_settings_img_account, "field 'mIvAccount'"));
    view = (View)finder.findRequiredView(source, R.id.my_settings_img_clear, "field 'mIvClear'");
    target.mIvClear = ((ImageView)finder.castView(view, R.id.my_settings_img_clear, "field 'mIvClear'"));
    view = (View)finder.findRequiredView(source, R.id.my_settings_img_update, "field 'mIvUpdate'");
    target.mIvUpdate = ((ImageView)finder.castView(view, R.id.my_settings_img_update, "field 'mIvUpdate'"));
    view = (View)finder.findRequiredView(source, R.id.my_settings_img_feedback, "field 'mIvFeedback'");
    target.mIvFeedback = ((ImageView)finder.castView(view, R.id.my_settings_img_feedback, "field 'mIvFeedback'"));
    view = (View)finder.findRequiredView(source, R.id.my_settings_bt_logout, "field 'mBtLogout'");
    target.mBtLogout = ((Button)finder.castView(view, R.id.my_settings_bt_logout, "field 'mBtLogout'"));
    view = (View)finder.findRequiredView(source, R.id.tv_check_version, "field 'mTvCheckVersion'");
    target.mTvCheckVersion = ((TextView)finder.castView(view, R.id.tv_check_version, "field 'mTvCheckVersion'"));
    view = (View)finder.findRequiredView(source, R.id.tv_img_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = ((TextView)finder.castView(view, R.id.tv_img_cache_size, "field 'mTvCacheSize'"));
    view = (View)finder.findRequiredView(source, R.id.error_layout1, "field 'mErrorLayout'");
    target.mErrorLayout = ((EmptyLayout)finder.castView(view, R.id.error_layout1, "field 'mErrorLayout'"));
    view = (View)finder.findRequiredView(source, R.id.rootview1, "field 'rootView'");
    target.rootView = ((LinearLayout)finder.castView(view, R.id.rootview1, "field 'rootView'"));
  }
  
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
