/*
 * Fills ExchangeActivity's two tab buttons and its pull-to-refresh list from views found by id in
 * the given source; reset sets the same three fields back to null. Unlike the password screen's
 * injector, it attaches no click listener.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class ExchangeActivity$$ViewInjector {
  public static void inject(Finder finder, ExchangeActivity target, Object source) {
    target.exchangeRB = (android.widget.RadioButton) finder.findRequiredView(source, R.id.exchangeRB, "field 'exchangeRB'");
    target.ptrLV = (com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView) finder.findRequiredView(source, R.id.ptrLV, "field 'ptrLV'");
    target.historyRB = (android.widget.RadioButton) finder.findRequiredView(source, R.id.historyRB, "field 'historyRB'");
  }

  public static void reset(ExchangeActivity target) {
    target.exchangeRB = null;
    target.ptrLV = null;
    target.historyRB = null;
  }
}
