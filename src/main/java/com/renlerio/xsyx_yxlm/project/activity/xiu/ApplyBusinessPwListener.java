/*
 * Reads root.secret from the password-setting response; any value other than 1 turns off
 * secretEnabled, while a missing root or field leaves it on.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response.Listener;

import org.json.JSONObject;

class ApplyBusinessPwListener implements Listener<JSONObject> {
  final ApplyActivity activity;

  ApplyBusinessPwListener(ApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(JSONObject response) {
    if (response != null) {
      JSONObject root = response.optJSONObject("root");
      if (root != null) {
        if (1 != root.optInt("secret", 1)) {
          activity.secretEnabled = false;
        }
      }
    }
  }

}
