/*
 * Binds TopicActivity's WebView and camera image to its @InjectView fields by resource id, casting
 * each to the field type, and reset clears both fields. The webview field is filled from wv_topic.
 */
package com.ralratec.jiying.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralratec.jiying.R;

// Generated code from Butter Knife. Do not modify!
public class TopicActivity$$ViewInjector<T extends com.ralratec.jiying.ui.TopicActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_topic, "field 'webview'");
    target.webview = finder.castView(view, R.id.wv_topic, "field 'webview'");
    view = finder.findRequiredView(source, R.id.iv_camera, "field 'iv_camera'");
    target.iv_camera = finder.castView(view, R.id.iv_camera, "field 'iv_camera'");
  }

  @Override public void reset(T target) {
    target.webview = null;
    target.iv_camera = null;
  }
}
