/*
 * Turns a JSON array of chat entries into list rows showing a rounded avatar, name, message and
 * date. The array goes into the inherited dataArray. getContentView inflates a row only when no
 * recycled view is passed in, keeps its views in a ChatListAdapter$ViewHolder set as the row's
 * tag, and refills them from the item at each position.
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

public class ChatListAdapter extends MyBaseAdapter {
	/**
	 * Shared by all rows: images are scaled exactly, corners are rounded by 10, and the default
	 * member logo is shown when the URL is empty or loading fails.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.default_member_logo)
			.showImageOnFail(R.drawable.default_member_logo).displayer(new RoundedBitmapDisplayer(10)).build();
	private Activity activity;

	public ChatListAdapter(Activity activity, JSONArray array) {
		this.activity = activity;
		this.dataArray = array;
	}

	@Override
	public View getContentView(int position, View convertView,
			ViewGroup parentView) {
		ChatListAdapter$ViewHolder holder;
		JSONObject obj;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.chatlist_row, null);
			holder = new ChatListAdapter$ViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			holder.nameText = (TextView) convertView.findViewById(R.id.nicknameText);
			holder.messageText = (TextView) convertView.findViewById(R.id.commandLogIDText);
			holder.avatar = (ImageView) convertView.findViewById(R.id.imageView1);
			
			convertView.setTag(holder);
		} else {
			holder = (ChatListAdapter$ViewHolder) convertView.getTag();
		}

		// optString gives an empty string for any missing key, so an absent field blanks the
		// reused text view instead of leaving the previous row's text.
		obj = (JSONObject) getItem(position);
		holder.dateText.setText(obj.optString("last_date"));
		holder.nameText.setText(obj.optString("username"));
		holder.messageText.setText(obj.optString("message"));
		this.imageLoader.displayImage(obj.optString("ico"), holder.avatar, imageOptions);
		return convertView;
	}
}
