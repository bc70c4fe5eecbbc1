/*
 * Shows a list of user photos, one JSON object per row, each loaded into a single ImageView from
 * its "pic" URL. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhotosAdapter extends BaseAdapter {
	private JSONArray photos;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions options;

	public UserPhotosAdapter(JSONArray photos, Context context) {
		super();
		this.photos = photos;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Downsamples by powers of two, skips the memory cache and draws corners with a radius of
		// 20.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(false)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list simply shows nothing.
		if (photos == null) {
			return 0;
		}
		return photos.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Gives null when the position is out of range or the element is not a JSON object.
		return photos.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row view is inflated only when there is nothing to recycle. Its ImageView is
		// stored in the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.user_photo_item, null);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.user_photo_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject photo = getItem(position);
		// A missing "pic" key gives an empty string URL.
		ImageLoader.getInstance().displayImage(photo.optString("pic"),
				holder.photo);
		return convertView;
	}

	public static class ViewHolder {
		ImageView photo;

		public ViewHolder() {
			super();
		}

	}
}
