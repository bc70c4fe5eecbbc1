/*
 * Handles the reply to the load request sent in EditPWActivity.onCreate. It hides the loading
 * dialog, and on a null reply shows a no-data toast and closes the screen. Otherwise it enables
 * the three password fields. If root.secret is 1, or is absent because 1 is the default, it opens
 * SetPasswordActivity with request code 1000, and onActivityResult then closes this screen on
 * RESULT_OK.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONObject;

class EditPWActivity$1 implements Response.Listener {
  final EditPWActivity activity;

  EditPWActivity$1(EditPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object result) {
    if (activity.progressDialog != null && activity.progressDialog.isShowing())
      activity.progressDialog.hide();
    if (null == result) {
      activity.showToast("未读取到数据");
      activity.finish();
      return;
    }
    EditPWActivity.updateInputsEnabled(activity, true);
    JSONObject root = ((JSONObject) result).optJSONObject("root");
    if (root != null)
      if (1 == root.optInt("secret", 1)) {
        Intent activity2 = new Intent(activity, SetPasswordActivity.class);
        activity2.putExtra("type", 2);
        activity2.putExtra("title", "初始化交易密码");
        activity.startActivityForResult(
            activity2, 1000
        );
      }
  }
}
