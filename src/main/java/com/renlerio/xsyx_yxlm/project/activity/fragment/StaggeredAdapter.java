/*
 * A list adapter that holds JSONObjects appended from JSON arrays. Each row shows the object's
 * "content" text and loads its "pic" URL through the shared ImageLoader. Rows are recycled through
 * a ViewHolder stored in the view's tag.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.xlist.ScaleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaggeredAdapter extends BaseAdapter {

	private ArrayList<JSONObject> items;
	private boolean wifi = false;

	public StaggeredAdapter() {
		super();
		items = new ArrayList<JSONObject>();
	}

	public void addDataLast(JSONArray data) {
		// Elements are appended in array order. optJSONObject yields null for an entry that is not
		// an object, and that null is still added.
		int len = data.length();
		for (int i = 0; i < len; i++) {
			items.add(data.optJSONObject(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject item = (JSONObject) getItem(position);
		ViewHolder holder;

		// The row is inflated and its views looked up only once; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.staggered_image, null);
			holder = new ViewHolder();

			holder.content = (TextView) convertView.findViewById(R.id.text);
			holder.picture = (ScaleImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// optString returns "" for a missing key, so a row without "content" shows empty text.
		holder.content.setText(item.optString("content"));
		ImageLoader.getInstance().displayImage(item.optString("pic"),
				holder.picture);
		return convertView;
	}

	public void isWIFI(boolean result) {
		wifi = result;
	}

	/**
	 * The list is replaced, not appended to, and addDataLast gives the single data-changed
	 * notification.
	 */
	public void resetData(JSONArray data) {
		if (!items.isEmpty())
			items.clear();
		addDataLast(data);
	}

	static class ViewHolder {
		ScaleImageView picture;
		TextView content;
	}
}
