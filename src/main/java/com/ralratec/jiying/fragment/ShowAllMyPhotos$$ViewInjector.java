/*
 * Binds the grid with id gd_showallmyphotoes to the allphotoes field of a ShowAllMyPhotos. Binding
 * fails if the view is missing. reset() clears the field again.
 */
package com.ralratec.jiying.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

public class ShowAllMyPhotos$$ViewInjector<T extends ShowAllMyPhotos> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gd_showallmyphotoes, "field 'allphotoes'");
    target.allphotoes = finder.castView(view, R.id.gd_showallmyphotoes, "field 'allphotoes'");
  }

  @Override public void reset(T target) {
    target.allphotoes = null;
  }
}
