/*
 * Sends a ding or cai vote for one topic to the server, records the chosen type in the local
 * XiuMsg table and broadcasts the outcome. The constructor reads the session id and opens the
 * database at once. run then posts code, t, id and sid to the forum_ding endpoint and parses the
 * reply as JSON. Its callback saves the state and sends the dingComplete broadcast with the
 * returned counts. The database opened in the constructor is closed inside saveDingState.
 */
package com.renlerio.xsyx_yxlm.project.bll;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.async.ActivityUtils;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster.DevOpenHelper;
import com.renlerio.xsyx_yxlm.project.database.DaoSession;
import com.renlerio.xsyx_yxlm.project.database.XiuMesg;
import com.renlerio.xsyx_yxlm.project.database.XiuMsgDao;
import com.renlerio.xsyx_yxlm.project.database.XiuMsgDao.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DingTask {

	Context context;
	/**
	 * actionType is sent as the t parameter and is also stored as the local like value.
	 */
	int topicId, actionType;
	/**
	 * Read once at construction, so a login that happens later is not seen by this instance.
	 */
	String sessionId;

	public DingTask(Context context, int topicId, int type) {
		this.context = context;
		this.topicId = topicId;
		this.actionType = type;
		UserManager userManager = UserManager.getInstance(this.context);
		this.sessionId = userManager.getSid();
		initDB(context);
	}

	public DaoMaster daoMaster;
	public DaoSession daoSession;
	public XiuMsgDao xiuDao;
	public SQLiteDatabase db;

	/**
	 * Opens "LOL-db" for writing and wires up the session and the XiuMsg DAO that saveDingState
	 * uses; the handle stays open until saveDingState closes it.
	 */
	public void initDB(Context context) {
		DevOpenHelper helper = new DevOpenHelper(context, "LOL-db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		xiuDao = daoSession.getXiuDao();
	}

	// Stores the chosen ding/cai type for this topic locally, then closes the database
	private void saveDingState(int type) {
		// Looks up rows whose MsgId equals the topic id as text; only the first match is ever
		// updated.
		final List<XiuMesg> list = xiuDao
				.queryBuilder()
				.where(Properties.MsgId.eq(topicId + ""))
				.list();
		// The first vote on this topic inserts a new row with a null key and the type as text.
		if (list.isEmpty()) {
			XiuMesg xiuMsg = new XiuMesg(null, topicId + "", type
					+ "");
			xiuDao.insert(xiuMsg);
		} else {
			XiuMesg xiuMesg = list.get(0);
			String note = "t" + type + "\t\t" + xiuMesg.getLike();
			// Writes only when the stored type differs: stored "1" with a new type of 2 becomes
			// "2", while a repeat of 1 skips the write.
			if(!xiuMesg.getLike().equals(type+"")) {
			xiuMesg.setLike(type + "");
			xiuDao.insertOrReplace(xiuMesg);
			}
		}
		// Runs on both paths, so the connection opened by initDB is released after each save.
		db.close();
	}

	public void run() {
		// The Callable performs the request, and its result, which is null when the reply does not
		// parse, is handed to the Callback.
		ActivityUtils.doAsync(context, null, null, new Callable<JSONObject>() {

			@Override
			public JSONObject call() {
				String url = GlobleVar.createXiuUrl("forum_ding", null);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("code", GlobleVar
						.getDeviceNumber(context)));
				nvps.add(new BasicNameValuePair("t", String.valueOf(actionType)));
				nvps.add(new BasicNameValuePair("id", String.valueOf(topicId)));
				nvps.add(new BasicNameValuePair("sid", sessionId));

				String jsonData = BaseActivity.connServerForResultByUrl(url, nvps);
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
				String txt = "" + jsonObject;
				String status = "";
				String msg = "";
				int dingNum = 0;
				int caiNum = 0;
				// A missing JSON object or a missing root leaves status and msg empty and both
				// counts at 0, and skips the local save.
				if (jsonObject != null) {
					JSONObject root = jsonObject.optJSONObject("root");
					if (root != null) {
						status = root.optString("status");
						msg = root.optString("msg");
						// Counts come only from a success reply: for a result of [12,3], dingnum
						// is 12 and cainum is 3, and optInt gives 0 for absent or non-numeric
						// entries.
						if ("success".equals(status)) {
							JSONArray array = root.optJSONArray("result");
							if (array != null) {
								dingNum = array.optInt(0);
								caiNum = array.optInt(1);
							}
						}
						// The type is saved whenever root exists, even when status is not success.
						saveDingState(actionType);
					}
				}

				// The broadcast goes out on every path, so receivers must read status to tell
				// success from failure.
				Intent intent = new Intent(
						"com.renlerio.xsyx_yxlm.download.dingComplete");
				intent.putExtra("topicId", topicId);
				intent.putExtra("t", actionType);
				intent.putExtra("status", status);
				intent.putExtra("msg", msg);
				intent.putExtra("dingnum", dingNum);
				intent.putExtra("cainum", caiNum);
				context.sendBroadcast(intent);
			}

		});
	}
}
