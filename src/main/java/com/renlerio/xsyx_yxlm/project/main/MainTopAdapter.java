/*
 * Adapter that shows each fixed title label as a white TextView, one item per title, with the
 * index as its id.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

public class MainTopAdapter extends BaseAdapter {
    private String[] titles = new String[]{"热门", "资讯", "视频", "战斗力", "资料站", "秀秀爽", "设置", "更多"};
    private int[] icons = new int[]{2130837778};
    private Context context;

    public MainTopAdapter(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView t;
        // A new TextView is built only when no recycled view is passed. A recycled view is assumed
        // to be a TextView made by this adapter.
        if (view == null) {
            t = new TextView(context);
            t.setGravity(8);
            t.setTextColor(Color.WHITE);
            // Each label is at least pic_height tall.
            t.setMinHeight(context.getResources().getDimensionPixelSize(
                    R.dimen.pic_height));
        } else {
            t = (TextView) view;
        }
        // The text is set on every call because a recycled view still carries the title of its
        // previous position.
        t.setText(titles[i]);
        return t;
    }
}
