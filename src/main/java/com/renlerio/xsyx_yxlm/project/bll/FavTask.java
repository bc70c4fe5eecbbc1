/*
 * Sends a favourite request for one topic when the user has a session, and otherwise prompts for
 * login. With a session id, run posts code, fid and sid to the fav endpoint, parses the reply as
 * JSON and broadcasts favComplete with the topic id, status and msg. Without one, it shows a
 * toast, opens LoginActivity and sends nothing.
 */
package com.renlerio.xsyx_yxlm.project.bll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.async.ActivityUtils;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FavTask {

	Context context;
	int favId;
	UserManager userManager;

	public FavTask(Context context, int topicId) {
		this.context = context;
		this.favId = topicId;
		userManager = UserManager.getInstance(context);
	}

	public void run() {
		// A null or empty sid counts as logged out, so no request is made and the login screen
		// opens instead.
		if (TextUtils.isEmpty(userManager.getSid())) {
			Toast.makeText(context, "请登录后操作", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			ActivityUtils.doAsync(context, null, null,
					new Callable<JSONObject>() {

						@Override
						public JSONObject call() {
							String url = GlobleVar.createXiuUrl("fav", null);
							List<NameValuePair> nvps = new ArrayList<NameValuePair>();
							nvps.add(new BasicNameValuePair("code", GlobleVar
									.getDeviceNumber(context)));
							nvps.add(new BasicNameValuePair("fid", String
									.valueOf(favId)));
							// The sid is read again here rather than cached, so it reflects the
							// session at request time.
							nvps.add(new BasicNameValuePair("sid", userManager
									.getSid()));
							String jsonData = BaseActivity.connServerForResultByUrl(url,
									nvps);
							// A reply that does not parse as JSON leaves this null for the
							// callback.
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(jsonData);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return jsonObject;
						}

					}, new Callback() {
						@Override
						public void onCallback(Object result) {
							JSONObject jsonObject = (JSONObject) result;
							String status = "";
							String msg = "";
							// A null result or a missing root leaves status and msg as empty
							// strings, and the broadcast is still sent.
							if (jsonObject != null) {
								JSONObject root = jsonObject
										.optJSONObject("root");
								if (root != null) {
									status = root.optString("status");
									msg = root.optString("msg");
								}
							}

							Intent intent = new Intent(
									"com.renlerio.xsyx_yxlm.download.favComplete");
							intent.putExtra("topicId", favId);
							intent.putExtra("status", status);
							intent.putExtra("msg", msg);
							context.sendBroadcast(intent);
						}
					});

		}
	}

}
