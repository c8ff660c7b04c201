/*
 * Binds the fragment's error layout: inject looks up the view with id error_layout in the source,
 * casts it and assigns it to mErrorLayout, and reset clears that field back to null.
 */
package com.ralratec.jiying.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;
import com.ralratec.jiying.ui.empty.EmptyLayout;

public class HottestTopicsFragment$$ViewInjector<T extends com.ralratec.jiying.fragment.HottestTopicsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void reset(T target) {
    target.mErrorLayout = null;
  }
}
