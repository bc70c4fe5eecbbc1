/*
 * Lists forum posts tied to a user action chosen by the intent's "type" extra, with an optional
 * "uid", in a paged PullDownView. loadRunnable runs on a new background thread for each load and
 * builds the URL for the current type and page with sid and uid parameters. It fetches the result
 * and posts either root.forum as a JSONArray (what 1) or a failure (what 0) to handler on the main
 * thread. handleResult creates the XiuAdapter on first data, replaces its rows on page 1 and
 * appends on later pages. The database is opened in onStart and closed in onStop, and onResume
 * passes the current handle to the adapter.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.BaseEnum;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuAdapter;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;
import com.renlerio.xsyx_yxlm.project.view.PullDownView.OnPullDownListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示与用户行为相关的Activity，或收藏，发表，或参与评论及任务的Activity
 */
@Deprecated
public class RelatedmeActivity extends BaseActivity implements
		OnItemClickListener, IPullDownDelegate, OnPullDownListener {

	private XiuAdapter adapter;
	private ListView listView;
	private Context context;
	int page = 1;
	UserManager userManager;
	/**
	 * The default is overwritten in onCreate by the intent's "type" extra.
	 */
	BaseEnum type = BaseEnum.SHOUCANG_AC;
	String uid = null;
	String title;
	private boolean resumed = false;
	@InjectView(R.id.m_pulldownvew)
	PullDownView mPullDownView;
	/**
	 * One shared parameter map is cleared at the start of each load, so values from an earlier
	 * type or user do not carry over.
	 */
	ArrayMap<String, String> params = new ArrayMap<String, String>();
	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			// TAG_POST and any unlisted type leave the URL empty; the resulting failure is
			// reported to the handler as what 0.
			String url = "";
			params.clear();
			String sid = userManager.getSid();
			if (!TextUtils.isEmpty(sid)) {
				params.put("sid", sid);
			}
			if (!TextUtils.isEmpty(uid)) {
				params.put("uid", uid);
			}
			switch (type) {
			case FABIAO_AC:
				url = GlobleVar.createXiuUrl("user_forum/" + page + "?", params);
				break;
			case SHOUCANG_AC:
				url = GlobleVar.createXiuUrl("forum_favlist/" + page + "?",
						params);
				break;
			case PINGLUN_AC:
				url = GlobleVar.createXiuUrl("user_comment_forum/" + page
						+ "?", params);
				break;
			case TAG_POST:

				break;
			case TASK:
				url = GlobleVar.createXiuUrl("forum_fighter/" + page + "?",
						params);
				break;
			case TASK_RELEASE:
				url = GlobleVar.createXiuUrl("forum_fighter/" + page + "?",
						params);
				break;
			case TASK_PARTICIAPATE:
				url = GlobleVar.createXiuUrl("forum_fighter_signup_forum/"
						+ page + "?", params);
				break;
			case TOPIC:
				// The topic title comes from the intent's "title" extra, with every '#' removed
				// before it is sent as a parameter.
				params.put("topic", title.replace("#", ""));
				url = GlobleVar.createXiuUrl("forum_topic_forum/" + page + "?",
						params);
				break;
			default:
				break;
			}
			// This runs on the worker thread started by onCreate, onMore or onRefresh; only the
			// handler touches views.
			String result = connServerForResultByUrl(url);
			Message msg = handler.obtainMessage();
			// Any exception here, such as unparsable text or a missing root or forum key, turns
			// into what 0.
			try {
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONObject("root").getJSONArray(
						"forum");
				msg.what = 1;
				msg.obj = array;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
			} finally {
				// Sending from finally means every load ends with exactly one message, so the
				// pull-down view always leaves its loading state.
				msg.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Only what == 1 carrying a JSONArray reaches handleResult. Failures (what == 0) complete
		// the refresh or load-more and step the page back.
		public void handleMessage(android.os.Message msg) {
			Object result = msg.obj;
			switch (msg.what) {
			case 1:
				if (result != null && (result instanceof JSONArray)) {
					handleResult((JSONArray) msg.obj);
				}
				break;
			case 0:
				if (page == 1) {
					mPullDownView.RefreshComplete();
				} else {
					page--;
					mPullDownView.notifyDidMore();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * On empty data, page 1 shows the empty view, whose intent opens MainActivity with
	 * LoLApplication.TabIndex set to 2, while later pages show a toast. The footer is hidden in
	 * both cases, and the normal update below still runs. For example, if page 3 returns no rows,
	 * the toast appears, notifyDidMore is called and an empty array is appended.
	 */
	final void handleResult(JSONArray array) {
		if (array == null || array.length() == 0) {
			if (page == 1) {
				Intent shouIntent = new Intent(this, MainActivity.class);
				LoLApplication.TabIndex = 2;
				showEmptyView(mPullDownView, findViewById(R.id.no_data_lol),
						findViewById(R.id.init_or_net_error), shouIntent);
			} else {
				showToast("没有更多数据了");
			}
			mPullDownView.setHideFooter();
		}
		if (adapter == null) {
			// The database is initialised before the adapter is built because the adapter receives
			// db at construction.
			initDB(this);
			adapter = new XiuAdapter(this, array, db);
			listView.setAdapter(adapter);
		}
		if (page == 1) {
			adapter.setArray(array);
			adapter.notifyDataSetChanged();
			mPullDownView.RefreshComplete();
		} else {
			mPullDownView.notifyDidMore();
			adapter.addRows(array);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setLayout(R.layout.xiu_details);
		ButterKnife.inject(this);
		userManager = UserManager.getInstance(context);
		Intent intent = getIntent();
		// Reads the action type from the intent; the switch below picks the title shown in the top
		// bar, which stays null for TAG_POST.
		type = (BaseEnum) intent.getSerializableExtra("type");
		uid = intent.getStringExtra("uid");
		switch (type) {
		case FABIAO_AC:
			title = "发表的话题";
			break;
		case SHOUCANG_AC:
			title = "我收藏的";
			break;
		case PINGLUN_AC:
			title = "参与的评论";
			break;
		case TAG_POST:

			break;
		case TASK:
			title = "任务纪录";
			break;
		case TASK_RELEASE:
			title = "发表的任务";
			break;
		case TASK_PARTICIAPATE:
			title = "参与的任务";
			break;
		case TOPIC:
			title = intent.getStringExtra("title");
			break;
		default:
			break;
		}
		setButtonInfo("返回", title, null);
		mPullDownView.setOnPullDownListener(this);
		mPullDownView.addFooterView();
		listView = mPullDownView.getListView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setScrollbarFadingEnabled(true);

		listView.setOnItemClickListener(this);

		// The first load shows the loading view and starts at page 1, like a refresh.
		page = 1;
		mPullDownView.showLoadingView();
		new Thread(loadRunnable).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Maps the list position to adapter item position - 1 and opens the post details, passing
		// the row's "id" value as "fid".
		JSONObject map = (JSONObject) adapter.getItem(position - 1);
		Intent intent = new Intent(context, XiuDetailsActivity.class);
		intent.putExtra("fid", map.optString("id"));
		startActivity(intent);
	}

	@Override
	public void onMore() {
		// The page is advanced before the load; a failed load steps it back in the handler.
		page++;
		new Thread(loadRunnable).start();
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	public void onRefresh() {
		page = 1;
		new Thread(loadRunnable).start();
	}

	@Override
	protected void onResume() {
		// The flag is set true here and false in onPause.
		resumed = true;
		if (adapter != null) {
			// onStart reopens the database on every start, so the adapter is given the new handle
			// in place of the one closed by onStop.
			adapter.setDB(db);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		initDB(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		closeDB();
		super.onStop();
	}

	@Override
	public void setScrollEnable(boolean isCanScroll) {
		// Forwards scroll locking from IPullDownDelegate to the pull-down view.
		mPullDownView.setScrollEnable(isCanScroll);
	}

}
