/*
 * Handles the reply to an agree request. When root.status in the returned JSON equals "success",
 * the member list is reloaded from page 1 through the activity's onRefresh; a null reply or any
 * other status is ignored.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.android.volley.Response;

class FightMembersActivity$3 implements Response.Listener {
    final FightMembersActivity activity;

    FightMembersActivity$3(FightMembersActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onResponse(Object o) {
        JsonObject jsonObject = (JsonObject) o;
        if (jsonObject != null) {
            if (TextUtils.equals("success", jsonObject.getAsJsonObject("root").get("status").getAsString())) {
                this.activity.onRefresh(activity.pullListView);
            }
        }
    }
}
