/*
 * Handles the password-recovery answer: it dismisses the progress dialog, then either toasts on a
 * null body or shows the "msg" of the "root" object in resultTV and re-enables submit.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;

import org.json.JSONObject;

class FindPWResponseListener implements Response.Listener {
  final FindPWActivity activity;

  FindPWResponseListener(FindPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object jsonOBJ) {
    JSONObject jsonObject = (JSONObject) jsonOBJ;
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
    if (jsonObject == null) {
      activity.showToast("出现数据错误，稍后重试");
    } else {
      jsonObject = jsonObject.optJSONObject("root");
      // optString falls back to the generic error text when "msg" is absent.
      activity.resultTV.setText(jsonObject.optString("msg", "出现数据错误，稍后重试"));
      activity.submitBtn.setEnabled(true);
    }
  }
}
