/*
 * Handles the reply to the find-password request sent when the right tab is checked. It hides the
 * dialog and writes root.msg, or ERROR when msg is missing, into resultInfoTV. A status of success
 * sets executed, so later checks of that tab show a fixed notice and send nothing. A null reply,
 * or one without root, shows a try-later message.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONObject;

class EditPWActivity$5 implements Response.Listener {
  final EditPWActivity activity;

  EditPWActivity$5(EditPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object o) {
    JSONObject root;
    if (activity.progressDialog != null && activity.progressDialog.isShowing())
      activity.progressDialog.hide();
    if (o != null && (root = ((JSONObject) o).optJSONObject("root")) != null) {
      activity.resultInfoTV.setText(root.optString("msg", "ERROR"));
      if (TextUtils.equals("success", root.optString("status"))) {
        activity.executed = true;
      }
    } else {
      activity.resultInfoTV.setText("出现错误,稍后再试");
    }
  }
}
