/*
 * Background task that sends a vote, state, on message msgId to the forum_ding endpoint through
 * BaseActivity.connServerForResultByUrl, together with the device code and the user's sid. When
 * the reply's root status is "success", updateDB writes the vote to the local LOL-db database
 * while still on the background thread. onPostExecute then shows a toast if the reply was missing
 * or unparsable, or if the status is "error". In the error case it adds msg[1] for state -1 and
 * msg[0] for any other state.
 */
package com.renlerio.xsyx_yxlm.project.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.DaoMaster;
import com.renlerio.xsyx_yxlm.project.database.XiuMesg;
import com.renlerio.xsyx_yxlm.project.database.XiuMsgDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShuangKengAsync extends AsyncTask<Object, Void, Object> {

	public final String[] msg = { "爽过了？", "坑过了？" };
	private Context context;
	private TextView likeView, dislikeView;

	private String sid;
	private int msgId;
	private int state;
	private int normalColor;
	private int selectedColor;
	private int normalIcon;
	private int selectedIcon;

	public ShuangKengAsync(Context context, TextView likeView,
			TextView dislikeView, int msgId, int state) {
		this.context = context;
		this.likeView = likeView;
		this.dislikeView = dislikeView;
		this.msgId = msgId;
		this.state = state;
		// The sid is read once when the task is built, so a later change in UserManager does not
		// affect this request.
		this.sid = UserManager.getInstance(context).getSid();
		normalColor = context.getResources().getColor(R.color.xiu_dark_gray);
		selectedColor = context.getResources().getColor(R.color.xiu_red);
		normalIcon = R.drawable.xiu_dislike_0;
		selectedIcon = R.drawable.xiu_dislike;
	}

	@Override
	protected Object doInBackground(Object... args) {
		JSONObject json = requestDing();
		return json;
	}

	/**
	 * Returns the root object of the reply, or null when the reply or its root cannot be parsed;
	 * getJSONObject throws rather than returning null.
	 */
	private JSONObject requestDing() {
		String url = GlobleVar.createXiuUrl("forum_ding", null);
		List<NameValuePair> mParams = new ArrayList<NameValuePair>();
		mParams.add(new BasicNameValuePair("code", GlobleVar
				.getDeviceNumber(context)));
		mParams.add(new BasicNameValuePair("t", String.valueOf(state)));
		mParams.add(new BasicNameValuePair("id", String.valueOf(msgId)));
		mParams.add(new BasicNameValuePair("sid", sid));

		String mJsonAll = BaseActivity.connServerForResultByUrl(url, mParams);
		JSONObject mJsonDingInfo = null;
		try {
			mJsonDingInfo = new JSONObject(mJsonAll).getJSONObject("root");
			if (mJsonDingInfo != null
					&& "success".equals(mJsonDingInfo.optString("status"))) {
				updateDB(context);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonDingInfo;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject json = (JSONObject) result;
		if (json == null) {
			Toast.makeText(context.getApplicationContext(), "数据异常，稍后重试",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// optString returns "" for a missing status, so this comparison cannot throw; any
			// status other than "error" shows nothing.
			if (json.optString("status").equals("error")) {
				if (state == -1)
					Toast.makeText(context.getApplicationContext(),
							json.optString("msg") + msg[1], Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(context.getApplicationContext(),
							json.optString("msg") + msg[0], Toast.LENGTH_SHORT)
							.show();
			}
			return;
		}
	}

	/**
	 * Keeps one row per message id and stores state as text, e.g. state -1 is saved as "-1". Only
	 * the first matching row is checked, and it is rewritten only when the stored value differs. A
	 * new helper is opened on each call and the database is closed at the end.
	 */
	public void updateDB(Context context) {
		SQLiteDatabase db;
		XiuMsgDao dao;
		List<XiuMesg> list;
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "LOL-db",
				null);
		db = helper.getWritableDatabase();
		DaoMaster mMaster = new DaoMaster(db);
		dao = mMaster.newSession().getXiuDao();
		list = dao.queryBuilder()
				.where(XiuMsgDao.Properties.MsgId.eq(msgId + "")).list();
		if (list.isEmpty()) {
			XiuMesg mTemp = new XiuMesg(null, msgId + "", state + "");
			dao.insert(mTemp);
		} else {
			XiuMesg mMsg = list.get(0);
			if (!mMsg.getLike().equals(state + "")) {
				mMsg.setLike(state + "");
				dao.insertOrReplace(mMsg);
			}
		}
		db.close();
	}
}
