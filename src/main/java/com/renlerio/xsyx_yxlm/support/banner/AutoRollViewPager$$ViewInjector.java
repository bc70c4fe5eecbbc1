/*
 * Binds the ll and vp fields of an AutoRollViewPager to the views that source holds under the
 * given ids, with findRequiredView failing when one is missing; reset sets both fields back to
 * null.
 */
package com.renlerio.xsyx_yxlm.support.banner;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.project.view.MyViewPager;

public class AutoRollViewPager$$ViewInjector {
  public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.support.banner.AutoRollViewPager target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427655, "field 'll'");
    target.ll = (LinearLayout) view;
    view = finder.findRequiredView(source, 2131427654, "field 'vp'");
    target.vp = (MyViewPager) view;
  }

  public static void reset(com.renlerio.xsyx_yxlm.support.banner.AutoRollViewPager target) {
    target.ll = null;
    target.vp = null;
  }
}
