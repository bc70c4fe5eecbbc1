package com.renlerio.lol.ui.global;

import android.view.View;

import com.renlerio.xsyx_yxlm.R;

public class WebViewActivity$$ViewInjector<T extends com.renlerio.lol.ui.global.WebViewActivity> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_webview, "field 'wv'");
    target.wv = (com.lib.basic.view.SuperWebView) finder.castView(view, R.id.base_webview, "field 'wv'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleTV'");
    target.titleTV = (android.widget.TextView) finder.castView(view, R.id.titleText, "field 'titleTV'");
  }

  /**
   * Drops the references to the bound views.
   */
  @Override public void reset(T target) {
    target.wv = null;
    target.titleTV = null;
  }
}
