/*
 * Volley success listener for the topic detail request. It always ends the pull-to-refresh spinner
 * first. When the JSON object is present, it sets the title bar from "title" (with a default when
 * absent) and rebinds the list from the "article" array.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import com.android.volley.Response;

import org.json.JSONObject;

class SpecialNewsActivity$1
  implements Response.Listener
{
  final SpecialNewsActivity activity;

  SpecialNewsActivity$1(SpecialNewsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object response)
  {
    JSONObject jsonObject = (JSONObject)response;
    this.activity.refreshListView.onRefreshComplete();
    if (jsonObject != null)
    {
      SpecialNewsActivity.setButtonText(this.activity, "返回", jsonObject.optString("title", "专题"));
      SpecialNewsActivity.showArticles(this.activity, jsonObject.optJSONArray("article"));
    }
  }
}
