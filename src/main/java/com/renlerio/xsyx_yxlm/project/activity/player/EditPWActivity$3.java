/*
 * Handles the reply to the change-password request sent by editPWClick. It shows root.msg as a
 * toast and closes the screen whether or not status equals success. A null reply does nothing. A
 * reply without a root object throws JSONException, which is only printed, and the screen stays
 * open.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class EditPWActivity$3 implements Response.Listener {
  final EditPWActivity activity;

  EditPWActivity$3(EditPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object object) {
    if (object != null) {
      try {
        JSONObject jsonObject = ((JSONObject) object).getJSONObject("root");
        activity.showToast(jsonObject.optString("msg"));
        if (TextUtils.equals("success", jsonObject.optString("status"))) {
          activity.finish();
        } else activity.finish();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
