/*
 * Error listener for the delete-member request; its body is empty, so a failed deletion leaves the
 * list unchanged and shows nothing.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FightMembersActivity$6 implements Response.ErrorListener {
    final FightMembersActivity activity;

    FightMembersActivity$6(FightMembersActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
