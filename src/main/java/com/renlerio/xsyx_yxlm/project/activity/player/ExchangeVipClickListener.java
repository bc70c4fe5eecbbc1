/*
 * Forwards clicks on the VIP exchange button to the activity's exchangeClick, which opens the
 * "vip" item's page.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class ExchangeVipClickListener implements View.OnClickListener {
  private final ExchangeMoneyActivity activity;

  ExchangeVipClickListener(ExchangeMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.exchangeClick(view);
  }
}
