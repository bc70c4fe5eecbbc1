/*
 * Shows a list of friends, one JSON object per row. Each row shows the friend's avatar, name,
 * server, game ID and an optional battle value. It also shows a strip of certificate icons that is
 * rebuilt every time the row is bound. Rows are recycled through a ViewHolder kept in the view
 * tag. resetArray swaps the backing array and asks the list to redraw.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.support.AnimateFirstDisplayListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFriendsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray friends;
	private Context context;
	/**
	 * One listener is shared by every certificate icon load in this adapter.
	 */
	private ImageLoadingListener displayListener = new AnimateFirstDisplayListener();
	/**
	 * One params object is built in the constructor and shared by all certificate icons: a 15dp
	 * square with a 2dp left margin.
	 */
	private LinearLayout.LayoutParams iconLayoutParams;

	public UserFriendsAdapter(Context context, JSONArray friends) {
		super();
		this.context = context;
		this.friends = friends;
		inflater = LayoutInflater.from(context);
		iconLayoutParams = new LinearLayout.LayoutParams(
				DipUtils.dip2px(15), DipUtils.dip2px(15));
		iconLayoutParams.setMargins(DipUtils.dip2px(2), 0, 0, 0);
	}

	private void loadCertIcons(LinearLayout certLayout, JSONObject friend) {
		// A recycled row still holds its previous icons, so the strip is cleared before the new
		// ones are added.
		certLayout.removeAllViews();
		try {
			// If "cert" is missing, or an element lacks "ico" or is not an object, a JSONException
			// ends the loop. Icons added before that point stay visible.
			JSONArray certs = friend.getJSONArray("cert");
			int length = certs.length();
			for (int i = 0; i < length; i++) {
				JSONObject certObj = certs.getJSONObject(i);
				String iconPath = certObj.getString("ico");
				ImageView iconView = new ImageView(context);
				iconView.setLayoutParams(iconLayoutParams);
				ImageLoader.getInstance().displayImage(iconPath, iconView,
						displayListener);
				certLayout.addView(iconView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return friends.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Positions outside 0..length-1 give null. optJSONObject also gives null when the element
		// is not an object.
		if (position < 0 || position >= friends.length()) {
			return null;
		}
		return friends.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated and its child views looked up only once per row view. After that
		// the cached holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_friend_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.user_firiend_item_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.user_firiend_item_name);
			holder.serverView = (TextView)convertView.findViewById(R.id.user_firiend_item_server);
			holder.certLayout = (LinearLayout)convertView.findViewById(R.id.user_firiend_item_cert_layout);
			holder.gameIdView = (TextView)convertView.findViewById(R.id.user_firiend_item_gameid);
			holder.battleView = (TextView)convertView.findViewById(R.id.user_firiend_item_battle);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		JSONObject friend = getItem(position);
		// optString gives an empty string for a missing key, so absent fields show as blank text.
		holder.nameView.setText(friend.optString("username"));
		ImageLoader.getInstance().displayImage(friend.optString("ico"), holder.icon, LOLUtils.getimageOption());
		holder.serverView.setText(new StringBuilder("服务器:").append(friend.optString("gameroom")));
		holder.gameIdView.setText("游戏ID" + ":"
				+ friend.optString("gamenick"));
		// The battle line appears only when the "zdl" key exists. Otherwise it is set to GONE, so
		// a recycled row does not keep an earlier friend's value.
		if (friend.has("zdl")) {
			holder.battleView
					.setText("战:" + friend.optString("zdl"));
			holder.battleView.setVisibility(View.VISIBLE);
		} else {
			holder.battleView.setVisibility(View.GONE);
		}
		loadCertIcons(holder.certLayout, friend);
		
		return convertView;
	}

	/**
	 * Replaces the whole array; notifyDataSetChanged makes the list query getCount and getView
	 * again.
	 */
	public void resetArray(JSONArray friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView icon;
		TextView nameView;
		TextView serverView;
		TextView battleView;
		LinearLayout certLayout;
		TextView gameIdView;
	}
}
