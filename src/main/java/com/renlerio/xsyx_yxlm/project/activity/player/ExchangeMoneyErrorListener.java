/*
 * Reports a failed exchange-list request to the user with a toast; the screen stays open and
 * nothing is retried here.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ExchangeMoneyErrorListener implements Response.ErrorListener {
  final ExchangeMoneyActivity activity;

  ExchangeMoneyErrorListener(ExchangeMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.showToast("未读取到数据，请退出重新操作");
  }
}
