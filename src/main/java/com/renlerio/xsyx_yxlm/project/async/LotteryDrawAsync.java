/*
 * Background task that submits sid, fid and num to the forum_comment_jiang endpoint via
 * HttpURL.startJSON. When it finishes it shows the server's root.msg, or a fixed error text, in a
 * toast.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDrawAsync extends AsyncTask<Object, Void, Object> {
	private String[] args;
	private Context appContext;

	/**
	 * @param args sid, fid, num
	 */
	public LotteryDrawAsync(Context context, String... args) {
		// Any empty argument shows a toast and returns before args is assigned, so args stays
		// null. Otherwise doInBackground reads three values by index, in the order sid, fid, num.
		appContext = context.getApplicationContext();
		for (String str : args) {
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(context, "提交的数据异常，包含空数据！请重新输入",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		this.args = args;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayMap<String, String> args = new ArrayMap<String, String>();
		args.put("fid", this.args[1]);
		args.put("num", this.args[2]);
		args.put("sid", this.args[0]);
		Object objc = new HttpURL().startJSON(GlobleVar.createXiuUrl(
				"forum_comment_jiang/?", args));
		return objc;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		String msg = null;
		if (json == null) {
			Toast.makeText(appContext, "返回数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject root = json.getJSONObject("root");
				msg = root.getString("msg");
			} catch (JSONException e) {
				msg = "返回数据异常，请稍后再试";
				e.printStackTrace();
			} finally {
				// The toast sits in finally, so it appears both for a parsed msg and for the
				// fallback text set on a JSONException.
				Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
