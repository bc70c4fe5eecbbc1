/*
 * Parses the exchange-list response into ExchangeMoneyActivity's fields and views: each entry of
 * the "article" array adds its "des" line to the info text, and an entry whose "tit1" contains
 * "QQ" or "VIP" becomes the item behind the matching button. A missing array or bad element shows
 * a parse-failure toast.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.text.TextUtils;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeMoneyResponseListener implements Response.Listener {
  final ExchangeMoneyActivity activity;

  ExchangeMoneyResponseListener(ExchangeMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object response) {
    JSONObject jsonObject = (JSONObject) response;
    try {
      if (jsonObject != null) {
        JSONArray articleArray = jsonObject.getJSONArray("article");
        int count = articleArray.length();
        // Reset on each response so a resend does not duplicate lines; two entries with des "A"
        // and "B" give "\nA\nB\n".
        activity.infoText = "\n";
        for (int i = 0; i < count; i++) {
          JSONObject articleItem = articleArray.getJSONObject(i);
          String des = articleItem.optString("des");
          if (!TextUtils.isEmpty(des)) {
            activity.infoText += des + "\n";
          }
          String tit1 = articleItem.optString("tit1");
          if (!TextUtils.isEmpty(tit1)) {
            // Checked in order, so a title holding both markers is stored only as "qq"; a later
            // matching entry overwrites an earlier one.
            if (tit1.contains("QQ")) {
              activity.exchangeItems.put("qq", articleItem);
              activity.qqJinbi = articleItem.optInt("jinbi");
              activity.qqBtn.setText("兑换Q币(" + des + ")");
            } else if (tit1.contains("VIP")) {
              activity.exchangeItems.put("vip", articleItem);
              activity.vipJinbi = articleItem.optInt("jinbi");
              activity.vipBtn.setText("兑换VIP(" + des + ")");
            }
          }
        }
        activity.exchangeInfoTV.setText(activity.infoText);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      activity.showToast("解析数据失败，请退出重新操作");
    }
  }
}
