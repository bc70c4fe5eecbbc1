/*
 * Background task that loads one page of issues for the activity. It appends the current page as
 * the p parameter, parses the reply into the activity's response field, and then sends message 1
 * so the handler updates the list on its own thread.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class DataLoader implements Runnable {

    final PublicIssuesActivity activity;
    DataLoader(PublicIssuesActivity context){
        this.activity = context;
    }

    @Override
    public void run() {
        Message msg = activity.handler.obtainMessage();
        try {
            // 连网取得数据
            if (activity.url != null) {

                activity.response = null;
                String resp = PublicIssuesActivity.connServerForResultByUrl(activity.url + "&p=" + activity.page);
                activity.response = new JSONObject(resp);
                msg.what = 1;
            } else {
                msg.what = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure still sends 1. Because response was cleared before the request,
            // updateList sees null and shows the incomplete-data toast.
            msg.what = 1;
        }
        msg.sendToTarget();

    }

}
