/*
 * Toggles a forum item's favourite state on the server in the background, then reports the outcome
 * on the UI thread. The request sends the device number, the item's id and the session sid. On
 * success it also flags any attached picture through a second call and writes isfav into the item
 * JSON. onPostExecute shows the server's msg as a toast and, for a visible ImageView, swaps its
 * drawables according to the returned favtype.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛收藏/取消收藏
 *
 */
public class FavAsync extends AsyncTask {
	/**
	 * Read once at construction; an empty value makes onPostExecute report "not logged in"
	 * whatever the server returned.
	 */
	private String sid;
	private ImageView imageView;
	private String source;
	private int favState;
	private Context context;

	public FavAsync(Context context, ImageView imageView, final int itemFav,
			String source) {
		this.context = context;
		this.imageView = imageView;
		this.favState = itemFav;
		this.source = source;
		sid = UserManager.getInstance(context).getSid();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendFavRequest((JSONObject[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject msg = (JSONObject) result;
		// The login check runs only after the request has finished, so an empty sid still reaches
		// the server first.
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(context.getApplicationContext(), "你还没有登录",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (msg == null) {
			Toast.makeText(context.getApplicationContext(), "数据异常，稍后重试",
					Toast.LENGTH_SHORT).show();
		} else if (msg.optString("status").equals("error")) {
			Toast.makeText(context.getApplicationContext(),
					msg.optString("msg"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context.getApplicationContext(),
					msg.optString("msg"), Toast.LENGTH_SHORT).show();
			// Drawables change only when the view exists and is on screen; favtype "add" selects
			// the favourited look, and any other value selects the cancelled look.
			if (imageView != null && imageView.isShown())
				if (msg.optString("favtype").equals("add")) {
					// "noteList" sources also swap the background; any other source changes only
					// the image.
					if (source.equals("noteList")) {
						imageView.setImageResource(R.drawable.button_reply_fav);
						imageView
								.setBackgroundResource(R.drawable.list_reply_fav);
					} else {
						imageView.setImageResource(R.drawable.button_fav_select);
					}

				} else {
					if (source.equals("noteList")) {
						imageView
								.setImageResource(R.drawable.button_reply_fav_cancel);
						imageView
								.setBackgroundResource(R.drawable.list_reply_fav_cancel);

					} else {
						imageView
								.setImageResource(R.drawable.button_fav_normal);
					}

				}
		}
	}

	/**
	 * Only params[0] is used; it must carry an "id" and may carry a "pic".
	 */
	private JSONObject sendFavRequest(JSONObject... params) {
		JSONObject result = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("code", GlobleVar
				.getDeviceNumber(context)));
		parameters.add(new BasicNameValuePair("fid", params[0].optString("id")));
		parameters.add(new BasicNameValuePair("sid", sid));
		String jsonString = null;
		
		jsonString = BaseActivity.connServerForResultByUrl(
				GlobleVar.createXiuUrl("fav"), parameters);

		JSONObject Obj = null;
		try {
			Obj = new JSONObject(jsonString);
			// result is assigned before the isfav updates, so a JSONException thrown later still
			// returns the parsed root object.
			result = Obj.getJSONObject("root");
			if (result != null && "success".equals(result.optString("status"))) {
				if (result.optString("favtype").equals("add")) {
					updateAttachmentFav(params[0], 1);
					params[0].put("isfav", 1);
					favState = 1;
				} else {
					updateAttachmentFav(params[0], 0);
					params[0].put("isfav", 0);
					favState = 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs only for items with a non-empty pic, and the server's reply is ignored; fav 0 chooses
	 * the cancel endpoint and any other value chooses the add endpoint.
	 */
	private void updateAttachmentFav(JSONObject jsonObject, int fav) {
		if (!TextUtils.isEmpty(jsonObject.optString("pic"))) {
			List<NameValuePair> attPair = new ArrayList<NameValuePair>();
			attPair.add(new BasicNameValuePair("fid", jsonObject
					.optString("id")));
			attPair.add(new BasicNameValuePair("sid", sid));
			attPair.add(new BasicNameValuePair("from", "forum"));
			attPair.add(new BasicNameValuePair("pic", jsonObject
					.optString("pic")));
			if (fav == 0) {
				BaseActivity.connServerForResultByUrl(
						GlobleVar.createXiuUrl("attachment_cancel_fav"),
						attPair);
			} else {
				BaseActivity.connServerForResultByUrl(
						GlobleVar.createXiuUrl("attachment_fav"), attPair);
			}
		}
	}
}
