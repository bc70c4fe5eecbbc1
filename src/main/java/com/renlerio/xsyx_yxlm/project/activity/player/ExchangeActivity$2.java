/*
 * Handles the exchange-history reply. It reads root.duihuan with the throwing getters, so a
 * missing root or array ends in the catch with a data-error toast, the same toast a null reply
 * gets. When the array is present and the activity has no adapter, it builds an ExchangeAdapter
 * and sets it on the list; an existing adapter is kept.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.project.adapter.ExchangeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeActivity$2 implements Response.Listener {
  final ExchangeActivity activity;

  ExchangeActivity$2(ExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object o) {
    if (o != null) {
      try {
        JSONArray duihuan = ((JSONObject) o).getJSONObject("root").getJSONArray("duihuan");
        if (duihuan != null) {
          if (activity.adapter == null) {
            activity.adapter = new ExchangeAdapter(activity, duihuan);
            activity.listView.setAdapter(activity.adapter);
          }
        } else {
          activity.showToast("数据错误，稍后再试");
        }
      } catch (JSONException e) {
        activity.showToast("数据错误，稍后再试");
        e.printStackTrace();
      }
    } else {
      activity.showToast("数据错误，稍后再试");
    }
  }
}
