/*
 * Error path of the change-password request. It shows a data-error toast and closes the screen;
 * unlike the load error path, it leaves the progress dialog alone.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EditPWActivity$4 implements Response.ErrorListener {
  final EditPWActivity activity;

  EditPWActivity$4(EditPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.showToast("数据错误");
    activity.finish();
  }
}
