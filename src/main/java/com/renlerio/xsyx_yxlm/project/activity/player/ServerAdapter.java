/*
 * BaseAdapter over a JSONArray that it keeps by reference and reads on each call, so changes to
 * that array show after notifyDataSetChanged.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game server list from a JSON array of {server, name}; each row reads "[server]name".
 */
public class ServerAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray servers;

    public ServerAdapter(Context context, JSONArray servers) {
        this.context = context;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list, so the other methods are not reached with it.
        return servers == null ? 0 : servers.length();
    }

    @Override
    public Object getItem(int position) {
        return servers.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows reuse the item_promotion layout, and only its item_name text is set.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_promotion, parent, false);
        }
        // optJSONObject returns null for an element that is not an object, so every element must
        // be an object; missing keys print as empty, e.g. {server:"S1"} shows "[S1]".
        JSONObject server = servers.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.item_name))
                .setText("[" + server.optString("server") + "]" + server.optString("name"));
        return convertView;
    }
}
