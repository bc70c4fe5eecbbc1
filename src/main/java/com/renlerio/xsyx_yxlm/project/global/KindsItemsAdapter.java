/*
 * Adapter for the kinds list, where each row is a JsonObject whose rowtype picks one of three row
 * views: news as type 0, forum as type 1 and video as type 2. newView builds the chosen view,
 * wraps it in a FrameLayout with side margins and stores it on the root under the
 * V_TAG_CONVERTVIEW tag. bindItemView reads that tag back and fills the view from the row parsed
 * by Gson into News or Note. Forum rows also get the user's sid, the shared image loader and the
 * request queue.
 */
package com.renlerio.xsyx_yxlm.project.global;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.LibBaseAdapter;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.bean.News;
import com.renlerio.xsyx_yxlm.project.bean.Note;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.NewsView;
import com.renlerio.xsyx_yxlm.project.view.NoteView;
import com.renlerio.xsyx_yxlm.support.other.VideoItemView;

import java.util.ArrayList;

public class KindsItemsAdapter extends LibBaseAdapter {

	/**
	 * Session id read once at construction and handed to each forum row view built afterwards.
	 */
	private String sid;
	int itemPadding;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private RequestQueue requestQueue = AppMaster.INSTANCE
			.getQueue();

	public KindsItemsAdapter(Context context, ArrayList<JsonObject> source) {
		super(context, source);
		this.sid = UserManager.getInstance(context.getApplicationContext())
				.getSid();
		itemPadding = context.getResources().getDimensionPixelSize(
				R.dimen.padding_1);
	}

	@Override
	protected final void bindItemView(View view, int position, Object item) {
		JsonObject jo = (JsonObject) item;
		if (jo != null && jo.isJsonObject()) {
			// The row view sits inside the FrameLayout root that newView built, stored under this
			// tag; a root without it is left unfilled.
			Object viewObj = view.getTag(R.id.V_TAG_CONVERTVIEW);
			if (viewObj != null && viewObj instanceof View) {
				View cView = (View) viewObj;
				if (cView instanceof NewsView) {
					News news = new Gson().fromJson(jo, News.class);
					NewsView newsView = (NewsView) cView;
					newsView.refreshData(news);
				} else if (cView instanceof NoteView) {
					NoteView noteView = (NoteView) cView;
					Note note = new Gson().fromJson(jo, Note.class);
					// Forum rows also carry their list position as the view tag.
					noteView.setTag(position);
					noteView.refreshData(note);
				} else if (cView instanceof VideoItemView) {
					VideoItemView vView = (VideoItemView)cView;
					News news = new Gson().fromJson(jo, News.class);
					vView.refreshData(news);
				}
			}
		}
	}

	@Override
	protected final View newView(int position, View convertView) {
		int viewType = getItemViewType(position);
		FrameLayout root = new FrameLayout(context);
		switch (viewType) {
		case 0:
			NewsView nv = new NewsView(context);
			convertView = nv.init(imageLoader);
			break;
		case 1:
			NoteView nv1 = new NoteView(context);
			convertView = nv1.setImageLoader(imageLoader).setRequestQueue(requestQueue)
					.setSId(sid).setShareIcon();
			break;
		case 2:
			VideoItemView vView = new VideoItemView(context);
			convertView = vView;
			break;
		default:
			break;
		}
		// Side margins of padding_1 inset every row view from the list edges.
		if (convertView != null) {
			root.setTag(R.id.V_TAG_CONVERTVIEW, convertView);
			convertView.setBackgroundResource(2130837912);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(itemPadding,0 , itemPadding, 0);
			root.addView(convertView,lp);
		}
		return root;
	}

	@Override
	public int getItemViewType(int position) {
		JsonObject item = (JsonObject) getItem(position);
		// Null items and unknown rowtype values fall back to 0, so they get a news view.
		int type = 0;
		if (item == null)
			return type;
		String rowType = item.get("rowtype").getAsString();
		if (TextUtils.equals("video", rowType))
			type = 2;
		else if (TextUtils.equals("news", rowType))
			type = 0;
		else if (TextUtils.equals("forum", rowType))
			type = 1;
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Has to match the values getItemViewType can return, 0 through 2, because ListView keeps
		// a recycle bin per type index below this count.
		return 3;
	}
}
