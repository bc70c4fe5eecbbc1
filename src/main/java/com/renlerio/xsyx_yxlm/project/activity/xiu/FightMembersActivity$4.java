/*
 * Error listener for the agree request; its body is empty, so a failed agree leaves the screen
 * unchanged and shows no message.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FightMembersActivity$4 implements Response.ErrorListener {
    final FightMembersActivity activity;

    FightMembersActivity$4(FightMembersActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
