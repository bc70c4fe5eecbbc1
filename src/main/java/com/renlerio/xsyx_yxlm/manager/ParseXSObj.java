/*
 * Turns a row object into one Intent and starts it from the stored context. parseData first makes
 * the input a JSONObject. route then picks the target in a fixed priority: forum post, video,
 * topic, article, then web url. parseData adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity. isValidId guards every id-based branch, so a row with a bad id can still reach the url
 * branch.
 */
package com.renlerio.xsyx_yxlm.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.SpecialNewsActivity;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.bean.BannerBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item router: opens the screen a tapped list row, banner or chat "relate2" object points to.
 * A row with a valid id goes to the forum post (rowtype "forum" or a "fid"), the video
 * (rowtype "video" or isvideo 1), the topic (type 2) or the article; without one, a http url
 * (or xxsurl) opens in MyWebActivity. Anything else does nothing.
 */
public class ParseXSObj {

	/** Value of "type" that marks a special topic (专题); 1, the default, is an article. */
	public static final int TYPE_SPECIAL = 2;

	private final Context context;

	public ParseXSObj(Context context) {
		this.context = context;
	}

	/**
	 * Takes a JSONObject row or a BannerBean. Null and other types are ignored.
	 */
	public void parseData(Object data) {
		JSONObject row = null;
		if (data instanceof JSONObject) {
			row = (JSONObject) data;
		} else if (data instanceof BannerBean) {
			row = toJson((BannerBean) data);
		}
		// A null context makes parseData a no-op rather than a crash.
		if (row == null || context == null) {
			return;
		}
		Intent intent = route(row);
		if (intent == null) {
			return;
		}
		// Adapters and banner views may hold the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Builds the intent for a row, or null when the row names no known target. */
	private Intent route(JSONObject row) {
		String id = row.optString("id");
		String rowtype = row.optString("rowtype");
		String fid = row.optString("fid");
		Intent intent;
		// A valid fid wins even over rowtype video; e.g. {id:5, rowtype:"video", fid:9} opens post
		// 9.
		if (isValidId(fid) || (isValidId(id) && "forum".equals(rowtype))) {
			intent = new Intent(context, XiuDetailsActivity.class);
			intent.putExtra("fid", isValidId(fid) ? fid : id);
			return intent;
		}
		if (isValidId(id)) {
			// Checked before type, so a video row with type 2 still opens the video screen.
			if ("video".equals(rowtype) || row.optInt("isvideo", 0) == 1) {
				intent = new Intent(context, VideoDetailActivity.class);
				intent.putExtra("videoId", id);
				intent.putExtra("data", row.toString());
				return intent;
			}
			if (row.optInt("type", 1) == TYPE_SPECIAL) {
				intent = new Intent(context, SpecialNewsActivity.class);
				intent.putExtra("specialID", id);
				return intent;
			}
			// A valid id with another rowtype, e.g. "ad", falls through to the url branch below.
			if (TextUtils.isEmpty(rowtype) || "news".equals(rowtype)) {
				intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("url", row.optString("url"));
				// The row is kept as the summary that a saved favourite shows later.
				intent.putExtra("newsSummary", row.toString());
				return intent;
			}
		}
		String url = row.optString("url");
		if (TextUtils.isEmpty(url)) {
			url = row.optString("xxsurl");
		}
		// optString returns "" for a missing key, so url is never null here; "https" also passes
		// this prefix test.
		if (url.startsWith("http")) {
			intent = new Intent(context, MyWebActivity.class);
			intent.putExtra("url", url);
			// The title falls back to name, and to "" when neither key exists.
			intent.putExtra("title", row.optString("title", row.optString("name")));
			return intent;
		}
		return null;
	}

	/** BannerBean as JSON ("ico" for photoUrl), with "title" taken from name. */
	private static JSONObject toJson(BannerBean bean) {
		try {
			// Depends on BannerBean.toString producing JSON text; anything else throws
			// JSONException and the tap is dropped.
			JSONObject row = new JSONObject(bean.toString());
			if (!row.has("title") && bean.name != null) {
				row.put("title", bean.name);
			}
			return row;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Banners without an id carry -1 and some rows 0, so only positive ids count. */
	private static boolean isValidId(String id) {
		if (TextUtils.isEmpty(id) || "null".equals(id)) {
			return false;
		}
		try {
			// The id is trimmed before parsing, so " 7 " counts while "0" and "-1" do not;
			// "9999999999" fits in a long and counts.
			return Long.parseLong(id.trim()) > 0;
		} catch (NumberFormatException e) {
			// Non-numeric ids are passed on as they are.
			return !id.startsWith("-");
		}
	}
}
