/*
 * Binds the view with id error_layout to the target's mErrorLayout when ButterKnife injects,
 * naming that field in findRequiredView's message, and sets the field back to null on reset.
 */
package com.ralratec.jiying.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

public class FansFragment1$$ViewInjector<T extends com.ralratec.jiying.fragment.FansFragment1> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    @Override public void reset(T target) {
        target.mErrorLayout = null;

    }
}
