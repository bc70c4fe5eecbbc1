/*
 * Shows a grid of images, one per JSON object in an array, each loaded from its "ico" URL through
 * the shared ImageLoader. A missing array counts as zero cells.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotosGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private JSONArray data;

    public PhotosGridAdapter(JSONArray mData, Context mContext) {
        super();
        this.data = mData;
        this.context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for an index outside the array or an entry that is not a JSON
        // object.
        return data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so no holder or tag is
        // kept and each call gives the loader a fresh ImageView.
        convertView = inflater.inflate(R.layout.item_more_grid, null);
        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.item_photos_grid_image);
        JSONObject object = getItem(position);
        ImageLoader.getInstance().displayImage(object.optString("ico"),
                imageView);
        return convertView;
    }

}
