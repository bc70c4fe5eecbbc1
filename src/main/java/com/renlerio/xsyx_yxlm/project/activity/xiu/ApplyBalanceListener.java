/*
 * Stores the balance from the response's money field, -1 when absent, and shows it in the title.
 * The dialog is hidden only when showProgress is true, as in the reload after returning from
 * VipListActivity.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response.Listener;

import org.json.JSONObject;

class ApplyBalanceListener implements Listener<JSONObject> {
  final ApplyActivity activity;
  private final boolean showProgress;

  ApplyBalanceListener(ApplyActivity activity, boolean showProgress) {
    this.activity = activity;
    this.showProgress = showProgress;
  }

  @Override
  public void onResponse(JSONObject response) {
    if (showProgress && activity.progressDialog != null
                    && activity.progressDialog.isShowing()) {
      activity.progressDialog.hide();
    }
    if (response != null) {
      activity.balance = response.optInt("money", -1);
      activity.setTitle("申请加入,当前可用余额\t"
              + activity.balance);
    }
  }

}
