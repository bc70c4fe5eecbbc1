/*
 * Binds PushActivity's views: inject finds the required view for superWV and stores it, then finds
 * a second required view and routes its clicks to pushOnClick; reset drops the superWV reference
 * so the view can be released.
 */
package com.renlerio.xsyx_yxlm.support.push;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

/**
 * Injects the views and click listener of PushActivity.
 */
public class PushActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PushActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427515, "field 'superWV'");
    target.superWV = (SuperWebView) view;
    view = finder.findRequiredView(source, 2131427514, "method 'pushOnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.pushOnClick(v);
        }
      });
  }

  public static void reset(PushActivity target) {
    target.superWV = null;
  }
}
