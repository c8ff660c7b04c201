/*
 * Connects FollowersFragment's mErrorLayout to the view with id error_layout during injection,
 * with the field name used in the required-view error, and nulls the field again on reset.
 */
package com.ralratec.jiying.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

public class FollowersFragment$$ViewInjector<T extends com.ralratec.jiying.fragment.FollowersFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    @Override public void reset(T target) {
        target.mErrorLayout = null;

    }
}
