/*
 * Binds the payment page's SuperWebView into PayActivity.wv, failing at injection if the layout
 * lacks it; reset clears the reference.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

public class PayActivity$$ViewInjector {
  public static void inject(Finder finder, PayActivity target, Object source) {
    target.wv = (SuperWebView) finder.findRequiredView(source, R.id.card_pay_wv, "field 'wv'");
  }

  public static void reset(PayActivity target) {
    target.wv = null;
  }
}
