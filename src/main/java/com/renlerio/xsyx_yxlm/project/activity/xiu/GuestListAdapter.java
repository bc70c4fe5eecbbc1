/*
 * Turns a JSON array of visitors into rows with a rounded avatar, username, game nickname and game
 * room. The array is kept in the inherited dataArray. getContentView inflates a row only when no
 * recycled view is passed in, stores its views in a GuestListAdapter$ViewHolder tag, and refills
 * them from the object at each position.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestListAdapter extends MyBaseAdapter {
	/**
	 * Shared by all rows: images are scaled exactly, corners are rounded by 10, and the default
	 * member logo appears for an empty URL or a failed load.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.default_member_logo)
			.showImageOnFail(R.drawable.default_member_logo)
			.displayer(new RoundedBitmapDisplayer(10)).build();
	private Activity activity;

	public GuestListAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.dataArray = array;
	}

	@Override
	public View getContentView(int position, View convertView,
			ViewGroup parentView) {
		GuestListAdapter$ViewHolder holder;
		JSONObject obj;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.guest_list_row, null);
			holder = new GuestListAdapter$ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.gameroomText = (TextView) convertView
					.findViewById(R.id.gameroom);
			holder.nickText = (TextView) convertView.findViewById(R.id.nick);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(holder);
		} else {
			holder = (GuestListAdapter$ViewHolder) convertView.getTag();
		}
		// Missing keys give empty strings through optString, which clears any text left in a
		// recycled row. The avatar is read from the icon key, not ico as in the chat list.
		obj = (JSONObject) getItem(position);
		holder.gameroomText.setText(obj.optString("gameroom"));
		holder.nameText.setText(obj.optString("username"));
		holder.nickText.setText(obj.optString("gamenick"));
		this.imageLoader.displayImage(obj.optString("icon"), holder.avatar,
				imageOptions);
		return convertView;
	}
}
