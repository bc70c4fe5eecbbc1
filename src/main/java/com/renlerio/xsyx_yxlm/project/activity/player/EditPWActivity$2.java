/*
 * Error path of the same load request. It hides the loading dialog, leaves the password fields
 * disabled, shows a no-data toast and closes the screen, so the form does not stay open after a
 * failed load.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EditPWActivity$2 implements Response.ErrorListener {
  final EditPWActivity activity;

  EditPWActivity$2(EditPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    if (activity.progressDialog != null && activity.progressDialog.isShowing())
      activity.progressDialog.hide();
    EditPWActivity.updateInputsEnabled(activity, false);
    activity.showToast("未读取到数据");
    activity.finish();
  }
}
