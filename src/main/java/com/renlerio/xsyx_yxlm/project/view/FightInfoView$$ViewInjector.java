/*
 * Binds and clears FightInfoView's timeTV through ButterKnife's Finder: inject looks up the
 * required view in source and casts it to a TextView, and reset sets it back to null.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.view.View;

import butterknife.ButterKnife.Finder;

public class FightInfoView$$ViewInjector {
  public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.project.view.FightInfoView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131428152, "field 'timeTV'");
    target.timeTV = (android.widget.TextView) view;
  }

  public static void reset(com.renlerio.xsyx_yxlm.project.view.FightInfoView target) {
    target.timeTV = null;
  }
}
