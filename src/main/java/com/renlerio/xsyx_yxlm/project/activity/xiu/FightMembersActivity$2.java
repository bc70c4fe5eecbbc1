/*
 * On a failed member-list request, only ends the pull-to-refresh indicator so the spinner doesn't
 * stay up; the list is left as it was.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FightMembersActivity$2 implements Response.ErrorListener {
    final FightMembersActivity activity;

    FightMembersActivity$2(FightMembersActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.pullListView.onRefreshComplete();
    }
}
