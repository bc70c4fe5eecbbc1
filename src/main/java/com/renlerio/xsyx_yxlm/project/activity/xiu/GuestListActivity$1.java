/*
 * Handles a page of visitor records. It hides the footer, then reads root.user from the reply. On
 * page 1 it builds a new GuestListAdapter, sets it on the list and ends the refresh; later pages
 * append rows and end the load-more. A null reply, or JSON missing those keys, shows a try-later
 * toast instead.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GuestListActivity$1 implements Response.Listener {
    final GuestListActivity activity;

    GuestListActivity$1(GuestListActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onResponse(Object o) {
    	JSONObject obj = (JSONObject) o;
		activity.mPullDownView.setHideFooter();
		if (obj == null) {
			activity.showToast("数据异常，稍后再试");
		} else {
			try {
				JSONArray array = obj.getJSONObject("root")
						.getJSONArray("user");
				if (array == null || array.length() == 0) {
					if (activity.page == 1) {
						activity.showToast("暂无访问纪录！");
					}
					activity.mPullDownView.setHideFooter();
				}
				if (activity.page == 1) {
					activity.adapter = new GuestListAdapter(
							activity, array);
					activity.listView.setAdapter(activity.adapter);
					activity.mPullDownView.RefreshComplete();
				} else {
					activity.adapter.addRows(array);
					activity.mPullDownView.notifyDidMore();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				activity.showToast("数据异常，稍后再试");
			}
		}
    }
}
