/*
 * Spinner adapter for the three resolution labels built in onCreate; an item's id is its position.
 * Both the closed view and each dropdown row are new centered TextViews, and the recycled view
 * argument is ignored.
 */
package com.renlerio.lol.ui.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

class VideoDetailActivity$23 extends BaseAdapter {
    final VideoDetailActivity activity;
    final String[] types;

    VideoDetailActivity$23(VideoDetailActivity activity, String[] as) {
        this.activity = activity;
        types = as;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int i) {
        return types[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView textview = new TextView(viewgroup.getContext());
        // The minimum height is 16 times the pitch2 dimension read in onCreate; for example, an
        // itemPadding of 4 px gives rows at least 64 px tall.
        textview.setMinHeight(activity.itemPadding * 16);
        // 17 is Gravity.CENTER; the text colour is opaque light grey.
        textview.setGravity(17);
        textview.setTextColor(0xffcccccc);
        textview.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        textview.setText(types[i]);
        return textview;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        TextView textview = new TextView(viewgroup.getContext());
        textview.setMinHeight(activity.itemPadding * 16);
        textview.setGravity(17);
        textview.setTextColor(0xffcccccc);
        // Dropdown rows get a transparent background, while the closed view uses the selector
        // drawable.
        textview.setBackgroundColor(0);
        textview.setText(types[i]);
        return textview;
    }
}
