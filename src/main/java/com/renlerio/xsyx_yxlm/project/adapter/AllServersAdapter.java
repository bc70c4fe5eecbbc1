/*
 * Shows server entries as rows of the form "[server]name", each read from a string map in the
 * backing list. getAdapterList creates an empty list on demand when none was given, so callers can
 * fill it in place and then notify the adapter.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务器列表
 *
 */

public class AllServersAdapter extends BaseAdapter {

    private List<HashMap<String, String>> data;

    public AllServersAdapter(List<HashMap<String, String>> mData) {
        super();
        this.data = mData;
    }

    /**
     * Returns the live backing list, not a copy; edits made through it show in getView after the
     * next notifyDataSetChanged.
     */
    public List<HashMap<String, String>> getAdapterList() {
        if (data == null) {
            data = new ArrayList<HashMap<String, String>>();
        }
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? -1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount()-1 yield null instead of throwing.
        if (position < getCount() && position >= 0) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_promotion, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = data.get(position);
        // A map with server "s1" and name "Alpha" renders as "[s1]Alpha"; a missing key becomes
        // the text "null" through string concatenation.
        String text = "[" + map.get("server") + "]"
                + map.get("name");
        holder.nameView.setText(text);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
    }
}
