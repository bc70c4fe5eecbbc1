/*
 * Handles the reply to a delete-member request: a "success" value at root.status reloads the list
 * from page 1 through onRefresh. A null reply or any other status does nothing, and a
 * JsonParseException raised while reading the status is caught and dropped.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.android.volley.Response;

class FightMembersActivity$5 implements Response.Listener {
    final FightMembersActivity activity;

    FightMembersActivity$5(FightMembersActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onResponse(Object o) {
        try {
            JsonObject jsonObject = (JsonObject) o;
            if (jsonObject != null) {
                if (TextUtils.equals("success", jsonObject.getAsJsonObject("root").get("status").getAsString())) {
                    activity.onRefresh(activity.pullListView);
                }
            }
        } catch (JsonParseException e) {

        }
    }
}
