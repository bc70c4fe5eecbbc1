/*
 * Handles the exchange-list reply from ExchangeActivity.requestExchangeList. It reads the
 * top-level article array and, only when the activity has no adapter yet, builds an
 * ExchangeAdapter from it and sets it on the list. A null reply or a missing array shows a
 * data-error toast, and a reply that arrives while an adapter exists is dropped.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.project.adapter.ExchangeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

class ExchangeActivity$1 implements Response.Listener {
  final ExchangeActivity activity;

  ExchangeActivity$1(ExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object o) {
    JSONArray rootList;
    if (o != null) {
      rootList = ((JSONObject) o).optJSONArray("article");
      if (rootList != null) {
        if (activity.adapter == null) {
          activity.adapter = new ExchangeAdapter(activity, rootList);
          activity.listView.setAdapter(activity.adapter);
        }
      } else {
        activity.showToast("数据错误，稍后再试");
      }
    } else {
      activity.showToast("数据错误，稍后再试");
    }
  }
}
