/*
 * Binds NoticesFragment's single EmptyLayout field to the required error_layout view on inject,
 * and nulls it on reset.
 */
package com.ralratec.jiying.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

public class NoticesFragment$$ViewInjector<T extends NoticesFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }
  
  @Override
  public void reset(T target)
  {
    target.mErrorLayout = null;
  }
}
