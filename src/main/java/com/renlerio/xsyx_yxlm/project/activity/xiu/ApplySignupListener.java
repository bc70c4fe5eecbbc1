/*
 * Handles the signup reply: hides the dialog, shows root.msg in a toast, then finishes the
 * activity on any status other than error. An error with secret 1 reopens the password screen with
 * deposit 0. A response without a root object only logs the JSON exception, after the dialog is
 * already hidden.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.text.TextUtils;

import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

class ApplySignupListener implements Listener<JSONObject> {
  final ApplyActivity activity;

  ApplySignupListener(ApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(JSONObject response) {
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      activity.progressDialog.hide();
    }
    if (response != null) {
      try {
        JSONObject root = response.getJSONObject("root");
        activity.showToast(root.optString("msg"));
        if (TextUtils.equals("error", root.optString("status"))) {
          if (root.optInt("secret") == 1) {
            activity.openSetPassword(0);
          }
        } else {
          activity.finish();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

}
