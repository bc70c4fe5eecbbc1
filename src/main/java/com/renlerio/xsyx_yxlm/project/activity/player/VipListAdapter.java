/*
 * Renders each JSON row of dataArray as one text line that combines subject and price. Row views
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipListAdapter extends MyBaseAdapter {

    private Activity activity;

    public VipListAdapter(Activity activity, JSONArray dataArray) {
        this.activity = activity;
        this.dataArray = dataArray;
    }

    @Override
    public View getContentView(int position, View listViewLayout, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; otherwise the cached TextView
        // is reused.
        if (listViewLayout == null) {
            listViewLayout = activity.getLayoutInflater().inflate(
                    R.layout.cell_vip_list, null);
            viewHolder = new ViewHolder();
            viewHolder.subjectView = (TextView) listViewLayout
                    .findViewById(R.id.subject_tv);
            listViewLayout.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) listViewLayout.getTag();
        JSONObject jsonObject = (JSONObject) getItem(position);

        // A row with subject A and price 30 shows as "A ￥30元"; a missing key gives an empty string
        // in its place.
        viewHolder.subjectView.setText(jsonObject.optString("subject") + " ￥"
                + jsonObject.optString("price") + "元");

        return listViewLayout;
    }

    class ViewHolder {
        TextView subjectView;

    }

}
