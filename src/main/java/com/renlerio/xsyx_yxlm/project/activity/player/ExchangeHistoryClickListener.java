/*
 * Forwards clicks on the history view to the activity's exchangeClick, which picks its action from
 * the clicked view's id.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class ExchangeHistoryClickListener implements View.OnClickListener {
  private final ExchangeMoneyActivity activity;

  ExchangeHistoryClickListener(ExchangeMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.exchangeClick(view);
  }
}
