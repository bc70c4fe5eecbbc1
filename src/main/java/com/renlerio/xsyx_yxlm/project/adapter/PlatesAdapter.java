/*
 * Shows one centred text cell per label. Each cell is styled once when created, with fixed minimum
 * height, text size, color and drawable padding, and only its text changes when it is rebound.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.DrawableCenterTV;

public class PlatesAdapter extends BaseAdapter {
    String[] labels;
    int[] drawables = {R.drawable.ic_plate_zixun_selector};
    private Context context;

    public PlatesAdapter(Context context, String[] labels) {
        super();
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // Cell count equals labels.length; a null array throws NullPointerException here.
        return labels.length;
    }

    @Override
    public String getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawableCenterTV textView;
        // Styling happens only when a view is created; a recycled view keeps it, so the rebind
        // step just swaps the label.
        if (convertView == null) {
            textView = new DrawableCenterTV(context);
            convertView = textView;
            textView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.plate_item_height));
            textView.setTextSize(16.0f);
            textView.setTextColor(context.getResources().getColor(R.color.gray1));
            textView.setCompoundDrawablePadding(12);
            textView.setGravity(Gravity.CENTER);
            textView.setDrawablePosition(2);
        } else {
            textView = (DrawableCenterTV) convertView;
        }
        textView.setText(labels[position]);
        return convertView;
    }

}
