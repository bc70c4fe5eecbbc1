/*
 * Generated-style binder that looks up the web view and the title text in the activity's layout by
 * resource id, casts them to the field types and assigns them to the WebViewActivity fields; reset
 * clears both references again.
 */
package com.renlerio.lol.ui.global;

import android.view.View;

import com.renlerio.xsyx_yxlm.R;

public class WebViewActivity$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_webview, "field 'wv'");
    target.wv = (com.renlerio.xsyx_yxlm.support.other.SuperWebView) view;
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleTV'");
    target.titleTV = (android.widget.TextView) view;
  }

  public static void reset(WebViewActivity target) {
    target.wv = null;
    target.titleTV = null;
  }
}
