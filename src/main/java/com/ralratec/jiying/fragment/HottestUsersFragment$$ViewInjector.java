/*
 * Attaches the error_layout view to the users fragment on inject by finding it in the source and
 * casting it to the field type, and nulls that field again on reset.
 */
package com.ralratec.jiying.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;
import com.ralratec.jiying.ui.empty.EmptyLayout;

public class HottestUsersFragment$$ViewInjector<T extends com.ralratec.jiying.fragment.HottestUsersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void reset(T target) {
    target.mErrorLayout = null;
  }
}
