/*
 * Renders each object in a JSON array through an ExchangeItemView, creating one only when the list
 * has no view to recycle. Row count is the array length, and items are fetched with optJSONObject,
 * which yields null for entries that are not JSON objects.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlerio.xsyx_yxlm.project.view.ExchangeItemView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeAdapter extends BaseAdapter {
    Context context;
    JSONArray data;

    public ExchangeAdapter(Context context, JSONArray data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is needed because the item view itself is handed the row data through
        // refreshData on every bind.
        if (convertView == null) {
            convertView = new ExchangeItemView(context);
        }
        ((ExchangeItemView) convertView).refreshData(data.optJSONObject(position));
        return convertView;
    }

}
