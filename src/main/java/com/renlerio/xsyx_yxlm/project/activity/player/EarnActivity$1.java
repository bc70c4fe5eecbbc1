/*
 * Success listener for the ad wall list request. It hides the progress dialog if it is showing. On
 * a null array it shows an error toast and closes the screen; otherwise it adds the ad wall rows
 * through showAdWallItems.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;

import org.json.JSONArray;

class EarnActivity$1
  implements Response.Listener
{
  final EarnActivity activity;

  EarnActivity$1(EarnActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object response)
  {
    JSONArray jsonArray = (JSONArray)response;
    if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()))
      this.activity.progressDialog.hide();
    if (jsonArray == null)
    {
      this.activity.showToast("数据错误，稍后再试");
      this.activity.finish();
    }
    else
    {
      EarnActivity.showAdWallItems(this.activity, jsonArray);
    }
  }
}
