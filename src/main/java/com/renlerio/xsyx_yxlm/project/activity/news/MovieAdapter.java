/*
 * Fills a list of video entries from a JSON array, optionally topped by a banner row. When a
 * banner array is given, position 0 is view type 0 and holds a ViewPager whose adapter and page
 * listener both take that array. Every other row is type 1 and is filled through a cached
 * ViewHolder with the item's title, icon, description, update time and view count.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.MyBaseAdapter;
import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 类名称：MovieAdapter <br>
 * 类描述：影音列表Adapter <br>
 * 
 */
public class MovieAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;
	private JSONArray bannerArray;

	/**
	 * Without a banner array, every row, including position 0, is a normal entry row.
	 */
	public MovieAdapter(Activity activity, JSONArray dataArray) {
		this.activity = activity;
		this.dataArray = dataArray;
		this.inflater = activity.getLayoutInflater();
	}

	public MovieAdapter(Activity activity, JSONArray bannerArray,
			JSONArray dataArray) {
		this.activity = activity;
		this.dataArray = dataArray;
		this.bannerArray = bannerArray;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The type decides both how a new row is inflated and whether a recycled row carries a
		// ViewHolder; banner rows have none.
		int type = this.getItemViewType(position);
		if (null == convertView) {
			if (type == 1) {
				convertView = inflater.inflate(R.layout.listitem_movies, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (WebImageView) convertView
						.findViewById(R.id.item_img);
				viewHolder.image.setBorderColor(Color.GRAY);
				viewHolder.image.setBorderWidth(1);
				viewHolder.container = convertView.findViewById(R.id.container);
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.item_date);
				viewHolder.descriptionText = (TextView) convertView
						.findViewById(R.id.item_description);
				viewHolder.divider = convertView.findViewById(R.id.divider);
				viewHolder.viewCountText = (TextView) convertView
						.findViewById(R.id.item_view_count);
				convertView.setTag(viewHolder);
			} else {
				convertView = inflater.inflate(R.layout.listitem_bannermovies,
						null);
				ViewPager viewpager = (ViewPager) convertView
						.findViewById(R.id.id_slash_snapviewpager);
				// Errors while wiring the pager are printed, and the banner row is still returned.
				try {
					viewpager.setAdapter(new BannerAdapter(activity,
							bannerArray));
					viewpager.setOnPageChangeListener(new BannerPageChangeListener(
							activity, bannerArray, convertView));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// A recycled banner row is returned as it is, keeping the pager built for it.
			if (type == 1) {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		if (type == 1) {
			JSONObject item = (JSONObject) getItem(position);
			// getString throws when a key is missing, which jumps to the catch and leaves the
			// remaining fields unset for this item, so a recycled row can keep values from its
			// earlier item.
			try {
				viewHolder.titleText.setText(item.getString("title"));
				String icon = item.getString("ico");
				// With an icon, the container gets 5dp padding on all sides; without one, the
				// image is hidden and padding becomes 10dp at top and bottom and 5dp at the sides.
				if (icon != null && !icon.equals("")) {
					int padding = DipUtils.dip2px(5);
					viewHolder.container.setPadding(padding, padding, padding,
							padding);
					viewHolder.image.setVisibility(View.VISIBLE);
					viewHolder.image.setImageWithURL(activity, icon);
				} else {
					viewHolder.image.setVisibility(View.GONE);
					int paddingTB = DipUtils.dip2px(10);
					viewHolder.container.setPadding(DipUtils.dip2px(5),
							paddingTB, DipUtils.dip2px(5), paddingTB);
				}

				String description = item.getString("des");
				if (description != null && !description.equals("")) {
					viewHolder.descriptionText.setVisibility(View.VISIBLE);
					viewHolder.descriptionText.setText(description);
				} else {
					viewHolder.descriptionText.setVisibility(View.GONE);
				}
				viewHolder.dateText.setText("更新时间:" + item.getString("datetime"));
				String viewCount = "观看：" + item.getString("viewnum");
				viewHolder.viewCountText.setText(viewCount);
				// The divider is hidden on every entry row.
				viewHolder.divider.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	static class ViewHolder {
		WebImageView image;
		View container;
		TextView titleText;
		TextView dateText;
		TextView viewCountText;
		TextView descriptionText;
		View divider;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0, and only when a banner array was supplied, is the banner type.
		if (this.bannerArray != null && position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// The count must cover every value getItemViewType returns, and normal rows are type 1,
		// so it is 2 even when type 0 cannot occur.
		if (this.bannerArray == null) {
			return 2;
		}
		return 2;
	}
}
