/*
 * Forwards clicks on the QQ exchange button to the activity's exchangeClick, which opens the "qq"
 * item's page.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class ExchangeQqClickListener implements View.OnClickListener {
  private final ExchangeMoneyActivity activity;

  ExchangeQqClickListener(ExchangeMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.exchangeClick(view);
  }
}
