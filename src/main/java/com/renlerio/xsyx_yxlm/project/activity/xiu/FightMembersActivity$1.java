/*
 * Handles a loaded page of fight members by first stopping the pull-to-refresh indicator. On page
 * 1 it replaces the adapter's contents with the list, and on later pages it appends the list; a
 * null list changes nothing.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response;

import java.util.ArrayList;

class FightMembersActivity$1 implements Response.Listener {
    final FightMembersActivity activity;

    FightMembersActivity$1(FightMembersActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onResponse(Object o) {
        ArrayList list = (ArrayList) o;
         this.activity.pullListView.onRefreshComplete();
         if (list != null) {
             if (activity.page == 1) {
                 activity.adapter.reset(list);
             } else {
                 activity.adapter.addAll(list);
             }
         }
    }
}
