/*
 * Backs a list of video rows, each a map of strings read under the keys title, ico, des, datetime
 * and viewnum. Callers feed rows through addData, which appends, or resetData, which replaces the
 * list. Both copy the first batch into a list the adapter owns, then call notifyDataSetChanged so
 * the list view reads getCount and getView again. getView inflates a row once, keeps its child
 * views in a VideoListViewHolder tag, and on reuse only sets text, visibility and padding again.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.support.webimageview.image.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until the first non-empty addData or any non-null resetData; getCount and getItem treat
	 * null as an empty list.
	 */
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public VideoListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Null or empty input is ignored and triggers no refresh.
	 */
	public void addData(ArrayList<HashMap<String, String>> data) {
		if (data != null && !data.isEmpty()) {
			if (this.data == null) {
				this.data = new ArrayList<HashMap<String, String>>(data);
			} else {
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public HashMap<String, String> getItem(int position) {
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		HashMap<String, String> item = getItem(position);
		if (item != null) {
			VideoListViewHolder holder = null;
			// With no convertView to recycle, the layout is inflated and its children looked up
			// once; a recycled view already carries its holder in its tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.listitem_video, null);
				holder = new VideoListViewHolder();
				holder.image = (WebImageView) view
						.findViewById(R.id.listitem_video_image);
				holder.image.setBorderColor(Color.GRAY);
				holder.image.setBorderWidth(1);
				holder.container = view.findViewById(R.id.listitem_container);
				holder.titleView = (TextView) view
						.findViewById(R.id.listitem_video_content);
				holder.dateView = (TextView) view
						.findViewById(R.id.listitem_video_date);
				holder.descView = (TextView) view
						.findViewById(R.id.listitem_video_desc);
				holder.divider = view.findViewById(R.id.listitem_divider);
				holder.viewCountView = (TextView) view
						.findViewById(R.id.listitem_view_count);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (VideoListViewHolder) view.getTag();
			}
			try {
				holder.titleView.setText(item.get("title"));
				String urlIco = item.get("ico");
				// Rows without an icon hide the image and get 10dp top and bottom padding with 5dp
				// sides; rows with one get 5dp on all sides. Both branches set padding because a
				// recycled row may come from the other case.
				if (urlIco == null || urlIco.equals("")) {
					holder.image.setVisibility(View.GONE);
					int pxPadding = DipUtils.dip2px(10);
					holder.container.setPadding(DipUtils.dip2px(5), pxPadding,
							DipUtils.dip2px(5), pxPadding);
				} else {
					int pxPadding = DipUtils.dip2px(5);
					holder.container.setPadding(pxPadding, pxPadding,
							pxPadding, pxPadding);
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageWithURL(context, urlIco);
				}
				String descContent = item.get("des");
				if (descContent == null || descContent.equals("")) {
					holder.descView.setVisibility(View.GONE);
				} else {
					holder.descView.setVisibility(View.VISIBLE);
					holder.descView.setText(descContent);
				}
				// A missing value is joined as the text null, e.g. 更新时间:null.
				holder.dateView.setText("更新时间:" + item.get("datetime"));
				holder.viewCountView.setText("观看：" + item.get("viewnum"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	/**
	 * Unlike addData, an empty non-null list is accepted and clears the rows; clear then addAll
	 * keeps the same list instance.
	 */
	public void resetData(ArrayList<HashMap<String, String>> data) {
		if (data != null) {
			if (this.data == null) {
				this.data = new ArrayList<HashMap<String, String>>(data);
			} else {
				this.data.clear();
				this.data.addAll(data);
			}
			notifyDataSetChanged();
		}
	}

}
