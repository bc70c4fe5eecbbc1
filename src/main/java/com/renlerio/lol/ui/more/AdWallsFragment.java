/*
 * Earn-coins screen. It lists the offer walls the server returns that also appear in the
 * adwalllist resource, shows the coin balance and a chest rating from the completed-task count,
 * and opens the chosen wall through AdWallManager. onAttach keeps the activity, onCreate gets the
 * shared managers, onViewCreated binds the views, and onActivityCreated starts both requests. The
 * requests share requestTag, so onDestroyView can cancel them before ButterKnife clears the view
 * fields the callbacks write to. A tapped entry is routed by its tag to the matching AdWallManager
 * type.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response.Listener;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.manager.AdWallManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.xsyx_yxlm.project.activity.player.ExchangeActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.project.view.AdWallItemView;
import com.renlerio.xsyx_yxlm.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWallsFragment extends BaseFragment implements Handler.Callback,
		View.OnClickListener {
	@InjectView(R.id.earn_golden_tv)
	TextView goldenTV;
	@InjectView(R.id.act_earn_root_ll)
	LinearLayout rootLL;
	@InjectView(R.id.earn_chest_ratingbar)
	RatingBar chestRatBar;
	@InjectView(R.id.earn_adwall_task_lable_tv)
	TextView todayTaskTV;
	/**
	 * Set in onAttach; onCreate needs it for the application context.
	 */
	Activity activity;
	XSHttpClient httpClient;
	/**
	 * One tag for every request, so a single cancel drops them all.
	 */
	String requestTag = AdWallsFragment.class.getSimpleName();
	/**
	 * Wall names from R.array.adwalllist; server entries whose action is not listed here are
	 * skipped.
	 */
	List<String> adWallList;
	/**
	 * Starts as DateEnum.INSTANCE.adwallMap and is replaced by the fetched list.
	 */
	JSONArray taskArray;

	AdWallManager adWallManager;
	UserManager userManager;

	// 为列表中支持的积分墙添加条目
	private void addAdWallViews(JSONArray array) {
		// Each usable item becomes an AdWallItemView tagged with its action, MATCH_PARENT (-1)
		// wide and R.dimen.MinW high. A malformed element is logged and skipped without stopping
		// the loop.
		int length = array.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject jsonObject = array.getJSONObject(i);
				String action = jsonObject.optString("action");
				if (!TextUtils.isEmpty(action) && adWallList.contains(action)) {
					AdWallItemView itemView = new AdWallItemView(activity);
					itemView.setTag(action);
					itemView.refreshData(jsonObject);
					itemView.setOnClickListener(this);
					rootLL.addView(itemView, -1, getResources().getDimensionPixelSize(R.dimen.MinW));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Every message is reported as handled, with no action taken.
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adWallManager = new AdWallManager();
		adWallManager.init(activity);
		showProgressDialog("加载中...");
		//取得积分抢任务列表
		String url = UrlUtils.getUrl("Portal/p_jifenqianglist", true);
		httpClient.request(url, null, requestTag, new Listener<JsonObject>() {
			@Override
			public void onResponse(JsonObject response) {
				// The loading dialog closes on any answer, failed ones (null) included.
				hideProgressDialog();
				// Expects {"obj":{"list":[...]}}; any other shape leaves the screen without wall
				// entries.
				if (response == null || !response.has("obj") || !response.get("obj").isJsonObject()) {
					return;
				}
				JsonObject result = response.getAsJsonObject("obj");
				if (!result.has("list") || !result.get("list").isJsonArray()) {
					return;
				}
				try {
					// The Gson array is re-parsed from its text into an org.json JSONArray,
					// because addAdWallViews and AdWallItemView work with org.json objects.
					JSONArray array = new JSONArray(result.get("list").toString());
					taskArray = array;
					addAdWallViews(array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		ArrayMap<String, String> params = new ArrayMap<>();
		params.putAll(UrlUtils.getCommonParams());
		String sid = userManager.getSid();
		// Without a session, the task count is reset to 0 and the count request is skipped.
		if (TextUtils.isEmpty(sid)) {
			DateEnum.INSTANCE.taskNum = 0;
		} else {
			params.put("sid", sid);
			//取得任务完成数目的url
			String url2 = UrlUtils.buildApiUrl("consume_jinbi_tasknum?");
			httpClient.request(url2, params, requestTag, new Listener<JsonObject>() {
				@Override
				public void onResponse(JsonObject response) {
					if (response == null || !response.has("obj")) {
						return;
					}
					// The count maps to stars: 0 gives 0, 1–4 gives 1, 5–9 gives 2, 10–19 gives 3,
					// 20–29 gives 4, 30–49 gives 5, and 50 or more gives 0. For example, 12 gives
					// 3 stars.
					int chestNumber = response.get("obj").getAsInt();
					DateEnum.INSTANCE.taskNum = chestNumber;
					if (chestNumber == 0) {
						chestRatBar.setRating(0);
					} else if (chestNumber < 5) {
						chestRatBar.setRating(1);
					} else if (chestNumber < 10) {
						chestRatBar.setRating(2);
					} else if (chestNumber < 20) {
						chestRatBar.setRating(3);
					} else if (chestNumber < 30) {
						chestRatBar.setRating(4);
					} else if (chestNumber < 50) {
						chestRatBar.setRating(5);
					} else {
						chestRatBar.setRating(0);
					}
				}
			});
		}

		String jsonObjString = null;
		// When signed out, the rating is 0 and the balance text is left as it is. When signed in,
		// the balance shows "jinbi" from the cached user JSON, or "0" when there is none.
		if (TextUtils.isEmpty(userManager.getSid())) {
			chestRatBar.setRating(0);
		} else {
			JSONObject jsonObject = userManager.userInfoJson;
			if (jsonObject != null) {
				jsonObjString = jsonObject.optString("jinbi", "0");
			} else {
				jsonObjString = "0";
			}
			goldenTV.setText(jsonObjString);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.earn_excharge_btn:
				intent = new Intent(activity, ExchangeActivity.class);
				break;
			default:
				// Tags must equal the server's action names exactly; an unknown tag does nothing.
				Object tag = v.getTag();
				if (tag != null && tag instanceof String) {
					String tagStr = (String) tag;
					if (TextUtils.equals("MiDi", tagStr)) {
						adWallManager.showADWall(AdWallManager.ADType.MIDI);
					} else if (TextUtils.equals("Waps", tagStr)) {
						adWallManager.showADWall(AdWallManager.ADType.WAPS);
					} else if (TextUtils.equals("YiJiFen", tagStr)) {
						adWallManager.showADWall(AdWallManager.ADType.YIJIFEN);
					} else if (TextUtils.equals("JalvaTia", tagStr)) {
						adWallManager.showADWall(AdWallManager.ADType.JalvaTia);
					} else if (TextUtils.equals("DianJoy", tagStr)) {
						adWallManager.showADWall(AdWallManager.ADType.DianLe);
					}
				}
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		taskArray = DateEnum.INSTANCE.adwallMap;
		// Arrays.asList gives a fixed-size list, used here only for contains.
		adWallList = Arrays.asList(getResources().getStringArray(R.array.adwalllist));
		userManager = UserManager.getInstance(activity.getApplicationContext());
		httpClient = AppManager.getInstance().getHttpClient();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
														 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_earn, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (adWallManager != null) {
			// Marks the manager stopped and cancels pending requests before reset nulls the views,
			// so late responses cannot reach cleared fields.
			adWallManager.stopped = true;
		}
		httpClient.cancel(requestTag);
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Injection must come before the views are used.
		ButterKnife.inject(this, view);
		goldenTV.setTextColor(Color.YELLOW);
		todayTaskTV.setTextColor(Color.YELLOW);
		super.onViewCreated(view, savedInstanceState);
	}
}
