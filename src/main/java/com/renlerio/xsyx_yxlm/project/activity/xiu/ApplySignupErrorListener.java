/*
 * Hides the progress dialog when the signup request fails; the activity stays open, so the user
 * can submit again.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ApplySignupErrorListener implements ErrorListener {
  final ApplyActivity activity;

  ApplySignupErrorListener(ApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      activity.progressDialog.hide();
    }
  }

}
