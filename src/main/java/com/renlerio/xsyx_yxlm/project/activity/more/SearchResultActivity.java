/*
 * Searches news, forum posts or user accounts by keyword and shows the results in a
 * pull-to-refresh list. A search starts in onRefresh, which resets page to 1 and calls
 * requestData. onRefresh runs when the activity is created with a keyword, on the search button,
 * on a saved-keyword label, on a type switch or on a pull. onLastItemVisible increments page and
 * calls requestData again. requestData builds a URL for searchType through the shared urlBuilder
 * and params, then queues a request with this activity as listener. onResponse puts the returned
 * array into the adapter for the current type, and row taps open news, a post's details or a
 * dialog of user actions.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsAdapter;
import com.renlerio.xsyx_yxlm.project.activity.player.UserCenterActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.ChatActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.UserSpaceActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuAdapter;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.adapter.UserFriendsAdapter;
import com.renlerio.xsyx_yxlm.project.bll.SearchType;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.view.FlowLayout;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshBase;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, Response.Listener<JSONObject>, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Session id read once in onCreate; when empty, every account dialog action except cancel
	 * shows the not-logged-in hint instead of acting.
	 */
	String sid;
	String uid;
	String notLoginHint;

	/**
	 * One-based result page: onRefresh resets it to 1 and onLastItemVisible increments it; only
	 * the News and Note URLs carry it.
	 */
	private int page = 1;

	/**
	 * Taken from the "type" intent extra; it selects the URL form in buildUrl, the response keys
	 * in onResponse and the tap handling in onItemClick.
	 */
	SearchType searchType;

	private RadioGroup typeGroup;
	private EditText keywordInput;
	private String keyword;
	/**
	 * Reused buffer that buildUrl empties on every call; it is created in onCreate before the
	 * first search, so requestData must not run earlier.
	 */
	private StringBuilder urlBuilder;
	RequestQueue requestQueue;
	private ParseXSObj parser;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private NewsAdapter newsAdapter;
	private XiuAdapter xiuAdapter;
	private UserFriendsAdapter userAdapter;
	/**
	 * Shared query map for the Note and Account URLs, cleared before each build so keys from the
	 * other type never leak in.
	 */
	private ArrayMap<String, String> params = new ArrayMap<String, String>();
	/**
	 * The order matters: indexes 0 to 3 match the cases on which in the account dialog's click
	 * handler.
	 */
	private String[] dialogItems = { "加好友", "访问Ta空间", "发短消息", "取消" };
	private InputMethodManager inputMethodManager;
	ScrollView scrollView;
	Handler handler = new Handler();
	/**
	 * Scrolls scrollView down 10 pixels, then reschedules itself one second later. It stops
	 * rescheduling once the view is null or not shown, and onStop removes any pending run.
	 */
	Runnable scrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(scrollView != null && scrollView.isShown()){
				scrollView.scrollBy(0, 10);
				handler.postDelayed(scrollRunnable, 1000);
			}
		}
	};

	/**
	 * 继续加载当前搜索结果
	 */
	@Override
	public void onLastItemVisible() {
		// There is no end-of-results check, so each time the last row shows, the next page is
		// requested. Example: after the first page arrives, a scroll to the bottom asks for page
		// 2.
		page++;
		requestData();
	}
	
	/**
	 * Returns a URL for the current searchType and page. Example for News at page 2: the encoded
	 * keyword goes into "Portal/p_search/word/<keyword>/videotype/text/p/2", which is handed to
	 * createApiUrlAddress. Account passes only username, so every page asks for the same list.
	 */
	private String buildUrl(String keyword) {
		urlBuilder.delete(0, urlBuilder.length());
		switch (searchType) {
		case News:
			try {
				// Only the parameter is reassigned, so the keyword field stays unencoded. If
				// encoding fails, the raw keyword is used.
				keyword = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			StringBuilder sb = new StringBuilder("Portal/p_search/word/")
					.append(keyword).append("/videotype/text")
					.append("/p/").append(page);
			urlBuilder.append(GlobleVar.createApiUrlAddress(sb.toString()));
			break;
		case Note:
			params.clear();
			params.put("w", keyword);
			params.put("p", page + "");
			urlBuilder.append(GlobleVar.createXiuUrl("forum_search/?", params));
			break;
		case Account:
			params.clear();
			params.put("username", keyword);
			urlBuilder.append(GlobleVar.createXiuUrl("user_find?", params));
			break;
		}
		return urlBuilder.toString();
	}

	private void requestData() {
		// Always searches with the keyword field, not the current input text, and this activity
		// receives the response.
		BaseObjRequest request = new BaseObjRequest(buildUrl(keyword), this);
		requestQueue.add(request);
		requestQueue.start();
		// Writing the keyword back into the input also fires onTextChanged, which enables the type
		// group for a non-empty keyword.
		keywordInput.setText(keyword);
	}

	private View createEmptyView() {
		View layout = getLayoutInflater().inflate(R.layout.empty_search, null);
		// Looked up in the activity layout, not in the inflated empty layout; scrollRunnable acts
		// only when it is found and shown.
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		FlowLayout flowLayout = (FlowLayout) layout
				.findViewById(R.id.empty_flowlayout);
		// Saved keywords are stored as a JSON array of strings. Malformed JSON is caught and
		// leaves the flow layout without labels.
		String keyWords = GlobleVar.getPref(this, "search_keyWords", "");
		if (!TextUtils.isEmpty(keyWords)) {
			Gson gson = new Gson();
			try {
				ArrayList<String> array = gson.fromJson(keyWords,
						new TypeToken<ArrayList<String>>() {
						}.getType());
				Resources res = getResources();
				int minHeight = (int) res
						.getDimension(R.dimen.search_keyTV_height);
				int padding = (int) res
						.getDimension(R.dimen.search_keyTV_padding);
				// Five colours, matching random.nextInt(5), which yields 0 to 4.
				int textColors[] = { res.getColor(R.color.bule_light),
						res.getColor(R.color.redColor_light),
						res.getColor(R.color.white),
						res.getColor(R.color.green_light),
						res.getColor(R.color.orange_deep), };
				Random random = new Random();
				flowLayout.removeAllViews();
				TextView keyTv;
				for (String keyWord : array) {
					keyTv = new TextView(this);
					keyTv.setTextColor(textColors[random.nextInt(5)]);
					// Text size is 14 to 20 and minimum width is 2 or 3 ems, picked at random per
					// label.
					keyTv.setTextSize(random.nextInt(7) + 14);
					keyTv.setMinHeight(minHeight);
					keyTv.setMinEms(random.nextInt(2) + 2);
					keyTv.setPadding(padding, 0, padding, 0);
					keyTv.setGravity(Gravity.CENTER);
					keyTv.setText(keyWord);
					// Taps reach this activity; in checkOtherClick any TextView not matched by id
					// searches with its own text.
					keyTv.setOnClickListener(this);
					flowLayout.addView(keyTv);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return layout;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected final void checkOtherClick(View v) {
		// The search button only searches when the input holds text. The default branch searches
		// with any clicked TextView's text, and onRefresh stops at once if that text is empty.
		switch (v.getId()) {
		case R.id.search_searchBtn:
			keyword = keywordInput.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				onRefresh(refreshListView);
			}
			break;
		case R.id.titlebar_right_img:
			finish();
			break;

		default:
			if (v instanceof TextView) {
				keyword = ((TextView) v).getText() + "";
				onRefresh(refreshListView);
			}
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching type always sets searchType, and searches again only when the input already
		// holds text.
		switch (checkedId) {
		case R.id.search_radioBtn_note:
			// Dropping the adapter makes onResponse create a new one and set it on the list,
			// replacing the other type's rows. Other ids leave searchType unchanged.
			xiuAdapter = null;
			searchType = SearchType.Note;
			break;
		case R.id.search_radioBtn_account:
			userAdapter = null;
			searchType = SearchType.Account;
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(keywordInput.getText())) {
			keyword = keywordInput.getText().toString();
			onRefresh(refreshListView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both values come from the launching intent; a non-empty "key" starts a search at the end
		// of onCreate.
		searchType = (SearchType) getIntent().getSerializableExtra("type");
		keyword = getIntent().getStringExtra("key");
		setLayout(R.layout.activity_list);
		layout.setBackgroundColor(getResources().getColor(R.color.white));
		setTitleBarMiddleView(R.layout.view_search);
		setButtonInfo(null, null, null);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listView);
		typeGroup = (RadioGroup) findViewById(R.id.search_radioGroup);

		// Pull is off until a search runs; onRefresh switches it to PULL_FROM_START.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setEmptyView(createEmptyView());
		refreshListView.setOnLastItemVisibleListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);

		refreshListView.setOnRefreshListener(this);
		typeGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.search_searchBtn).setOnClickListener(this);
		findViewById(R.id.titlebar_right_img).setOnClickListener(this);
		keywordInput = (EditText) findViewById(R.id.search_inputSearch);
		keywordInput.addTextChangedListener(this);
		// News hides the type group, whose buttons offer only Note and Account.
		switch (searchType) {
		case News:
			keywordInput.setHint("请输入新闻关键词");
			typeGroup.setVisibility(View.GONE);
			break;
		case Note:
			keywordInput.setHint("请输入关键词");
			typeGroup.setVisibility(View.VISIBLE);
			break;
		case Account:
			typeGroup.setVisibility(View.VISIBLE);
			keywordInput.setHint("请输入关键词");
			break;
		default:
			break;
		}
		// 新闻搜索在发起请求时才填入关键词
		if(searchType != SearchType.News && !TextUtils.isEmpty(keyword)){
			keywordInput.setText(keyword);
		}
		// The queue and URL buffer must exist before the onRefresh call below, which reaches
		// requestData.
		urlBuilder = new StringBuilder();
		requestQueue = AppManager.getInstance().getQueue();
		// Read only here, so they reflect the login state when the activity was created.
		sid = UserManager.getInstance(this).getSid();
		uid = UserManager.getInstance(this).getUid();
		notLoginHint = getResources().getString(R.string.not_login);
		if (!TextUtils.isEmpty(keyword)) {
			onRefresh(refreshListView);
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}


	@Override
	protected void onDestroy() {
		keywordInput.clearFocus();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (searchType) {
		case News:
			if (parser == null) {
				parser = new ParseXSObj(this);
			}
			// Positions are offset by one to skip the list's header row. The parser is created on
			// the first news tap and then reused.
			parser.parseData(newsAdapter.getItem(position - 1));
			break;
		case Note:
			xiuAdapter.getItem(position - 1);
			Intent intent = new Intent(this, XiuDetailsActivity.class);
			// The post's "id" is passed to the detail screen as "fid".
			intent.putExtra("fid", ((JSONObject) xiuAdapter.getItem(position - 1)).optString("id"));
			startActivity(intent);
			break;
		case Account:
			final JSONObject userObj = userAdapter.getItem(position - 1);
			if (userObj != null) {
				new AlertDialog.Builder(this).setItems(dialogItems,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent;
									switch (which) {
									case 0:// 加好友
										if (TextUtils.isEmpty(sid)) {
											showLongToast(notLoginHint);
											return;
										}
										// The friend is identified by the row's "uid"; an empty
										// value shows a hint and sends nothing.
										String fid = userObj.optString("uid");
										if (TextUtils.isEmpty(fid)) {
											showToast("未读取到好友ID,请下拉刷新本页，重新添加");
										} else {
											// sid, friend
											Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

												@Override
												public void onResponse(
														JSONObject response) {
													// Shows the server message at root.msg.
													if (response != null) {
														JSONObject root = response
																.optJSONObject("root");
														String msg = root
																.optString("msg");
														showToast(msg);
													} else {
														showToast(null);
													}
												}
											};
											// The friend and a freshly read session id are put
											// into the request's map before it is queued.
											BaseObjRequest request = new BaseObjRequest(
													GlobleVar
															.createXiuUrl(
																	"friend_add/",
																	null),
													listener);
											Map<String, String> map = request
													.getMap();
											map.put("friend", fid);
											map.put("sid",
													UserManager.getInstance(
															SearchResultActivity.this)
															.getSid());
											requestQueue.add(request);
											requestQueue.start();
										}
										break;
									case 1:// 访问Ta空间
										if (TextUtils.isEmpty(sid)) {
											showLongToast(notLoginHint);
											return;
										}
										// Tapping your own account opens the user centre; any
										// other account opens its space, with its uid.
										if ((!TextUtils.isEmpty(uid)
												&& uid.equals(userObj.optString("uid")))) {
											intent = new Intent(
													SearchResultActivity.this,
													UserCenterActivity.class);
											startActivity(intent);
										} else {
											intent = new Intent(
													SearchResultActivity.this,
													UserSpaceActivity.class);
											intent.putExtra("uid",
													userObj.optString("uid"));
											startActivity(intent);
										}
										break;
									case 2:// 发短消息
										if (TextUtils.isEmpty(sid)) {
											showLongToast(notLoginHint);
											return;
										}
										intent = new Intent(
												SearchResultActivity.this,
												ChatActivity.class);
										intent.putExtra("uid", userObj.optString("uid"));
										intent.putExtra("username",
												userObj.optString("username"));
										startActivity(intent);
										break;
									case 3:// 取消

										break;
									}
								}
							}).create().show();
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every search starts over at page 1. An empty keyword ends any running refresh and turns
		// pull off; otherwise the refresh indicator is shown and a request is sent.
		page = 1;
		if(TextUtils.isEmpty(keyword)){
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			refreshListView.onRefreshComplete();
		}else{
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			refreshListView.setRefreshing(true);
			requestData();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		// 收到结果，关闭输入法
		if(inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
		// A first page scrolls the list back to the top.
		if(page == 1){
			listView.setSelectionAfterHeaderView();
		}
		refreshListView.onRefreshComplete();
		if (response == null) {
			showToast("数据异常，请稍后再试");
		} else {
			JSONArray array = null;
			switch (searchType) {
			case News:
				try {
					// A missing key throws JSONException, which is only printed, so the list keeps
					// its old rows.
					array = response.getJSONArray("article");
					// An empty array still reaches the adapter, so an empty first page clears the
					// list while the toast reports no results.
					if (array == null || array.length() == 0) {
						if (page == 1) {
							showToast("没有搜索结果，请重新输入");
						} else {
							showToast("这是最后的搜索结果了");
						}
					}
					// The first response creates the adapter. Later first pages replace its rows,
					// and later pages append to them.
					if (newsAdapter == null) {
						newsAdapter = new NewsAdapter(this, array);
						newsAdapter.showNew(false);
						listView.setAdapter(newsAdapter);
					} else {
						if (page == 1) {
							newsAdapter.setArray(array);
							newsAdapter.notifyDataSetChanged();
						} else {
							newsAdapter.addRows(array);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Note:
				try {
					JSONObject root = response.getJSONObject("root");
					array = root.getJSONArray("forum");
					if (array == null || array.length() == 0) {
						if (page == 1) {
							showToast("没有搜索结果，请重新输入");
						} else {
							showToast("这是最后的搜索结果了");
						}
					}
					if (xiuAdapter == null) {
						xiuAdapter = new XiuAdapter(this, array, null);
						listView.setAdapter(xiuAdapter);
					} else {
						if (page == 1) {
							xiuAdapter.setArray(array);
							xiuAdapter.notifyDataSetChanged();
						} else {
							xiuAdapter.addRows(array);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case Account:
				try {
					JSONObject root = response.getJSONObject("root");
					array = root.getJSONArray("user");
					if (array == null || array.length() == 0) {
						if (page == 1) {
							showToast("没有搜索结果，请重新输入");
						} else {
							showToast("这是最后的搜索结果了");
						}
					}
					if (userAdapter == null) {
						userAdapter = new UserFriendsAdapter(this, array);
						listView.setAdapter(userAdapter);
					} else {
						// Accounts are never paged, so each response replaces the rows.
						userAdapter.resetArray(array);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		// The slow scroll starts three seconds after the activity becomes visible.
		handler.postDelayed(scrollRunnable, 3000);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		handler.removeCallbacks(scrollRunnable);
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count is the number of characters inserted by this edit, not the total length. Deleting
		// from a longer text gives 0 and disables the group.
		if(count > 0){
			if(typeGroup != null && typeGroup.isShown()){
				typeGroup.setEnabled(true);
			}
		}else{
			if(typeGroup != null && typeGroup.isShown()){
				typeGroup.setEnabled(false);
			}
		}
	}
}
