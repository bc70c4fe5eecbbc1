/*
 * Lists the visitors to the current user's space one page at a time in a PullDownView.
 * loadVisitors sends the session id and page number to the visitor endpoint, with $1 as the
 * listener. onCreate loads page 1, onRefresh resets to page 1 and onMore advances a page. $1
 * replaces the adapter on page 1 and appends rows afterwards, and tapping a row opens that
 * visitor's space. Requests carry a tag that onStop cancels, and onRestart reloads when no adapter
 * exists yet.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.IPullDownDelegate;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;

import org.json.JSONObject;

public class GuestListActivity extends BaseActivity implements
		IPullDownDelegate, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

	RequestQueue requestQueue;
	ListView listView;
	GuestListAdapter adapter;

	@InjectView(R.id.pull_down_view)
	PullDownView mPullDownView;

	int page = 1;
	private UserManager userManager;
	/**
	 * Reused for every request and cleared first, so only the current sid is sent.
	 */
	private ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
	String requestTag = "GuestListActivity";
	private Context context;

	private void loadVisitors() {
		String sid = userManager.getSid();
		// A missing session id sends no request and only shows a toast.
		if (TextUtils.isEmpty(sid)) {
			this.showToast("未获取到用户标识，请重新打开本页");
		} else {
			requestParams.clear();
			requestParams.put("sid", sid);
			// Page 2, for example, gives the path user_pos_visiter/2? with requestParams passed
			// alongside to createXiuUrl.
			BaseObjRequest request = new BaseObjRequest(GlobleVar
					.createXiuUrl("user_pos_visiter/" + page + "?",
							requestParams), new GuestListActivity$1(this));
			requestQueue.add(request.setTag(requestTag));

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setLayout(R.layout.activity_guest_list);
		setButtonInfo("返回", "来访纪录", null);
		ButterKnife.inject(this);
		userManager = UserManager.getInstance(context);
		// Without a session id the activity closes at once, before any list setup or request.
		if (TextUtils.isEmpty(userManager.getSid())) {
			finish();
		} else {
			mPullDownView.setOnPullDownListener(this);
			mPullDownView.addFooterView();
			listView = mPullDownView.getListView();
			// 取消默认的滚动cache
			listView.setScrollingCacheEnabled(false);

			// 不可选
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			listView.setBackgroundResource(R.drawable.gray_selector);
			listView.setScrollbarFadingEnabled(true);
			listView.setOnItemClickListener(this);

			listView.setDivider(getResources().getDrawable(
					R.drawable.new_split_1px));
			listView.setDividerHeight(1);

			requestQueue = AppMaster.INSTANCE.getQueue();
			page = 1;
			mPullDownView.showLoadingView();
			loadVisitors();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// The position is shifted down by one before lookup, so a click at list position 1 reads
		// adapter row 0.
		JSONObject obj = (JSONObject) this.adapter.getItem(i - 1);
		Intent intent = new Intent(GuestListActivity.this,
				UserSpaceActivity.class);
		intent.putExtra("uid", obj.optString("uid"));
		startActivity(intent);
	}

	@Override
	public void onMore() {
		// Any page above 1 makes $1 append rows to the existing adapter.
		page++;
		loadVisitors();
		requestQueue.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes $1 build a fresh adapter instead of appending.
		page = 1;
		loadVisitors();
		requestQueue.start();
	}

	@Override
	public void setScrollEnable(boolean isScroll) {
		mPullDownView.setScrollEnable(isScroll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The first page was cancelled in onStop before it arrived, so it is requested again.
		if (adapter == null) {
			page = 1;
			mPullDownView.showLoadingView();
			loadVisitors();
		}
	}

	@Override
	protected void onStop() {
		// Cancels pending visitor requests carrying requestTag before stopping.
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

}
