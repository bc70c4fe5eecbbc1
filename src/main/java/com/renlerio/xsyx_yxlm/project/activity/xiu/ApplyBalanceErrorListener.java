/*
 * Handles a failed balance request by setting balance to -1, so applyClick skips the low-balance
 * check. It hides the progress dialog only for loads that showed it.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ApplyBalanceErrorListener implements ErrorListener {
  final ApplyActivity activity;
  private final boolean showProgress;

  ApplyBalanceErrorListener(ApplyActivity activity, boolean showProgress) {
    this.activity = activity;
    this.showProgress = showProgress;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    activity.balance = -1;
    if (showProgress && activity.progressDialog != null
                    && activity.progressDialog.isShowing()) {
      activity.progressDialog.hide();
    }
  }

}
