/*
 * Shows a paged forum list (category "2") in a two-column staggered grid with pull-to-refresh,
 * optionally filtered by game server and gender through two spinners. Arguments read in onCreate
 * set the initial filters and decide whether the spinner bar is built. onViewCreated binds the
 * views that onActivityCreated then wires up, so those callbacks must keep that order. Every load
 * goes through loadPage, which reads the shared page, gameRoom and gender fields and sets the
 * loading flag that keeps the scroll listener from asking for another page. Requests are tagged
 * from startTime so that a refresh or onStop can cancel them.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.basic.base.BasicAdapter;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.listener.OnRecycleScrollListener;
import com.lib.basic.listener.ScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ServerUICallback;
import com.renlerio.lol.request.XSNoteListUICallbackOld;
import com.renlerio.lol.ui.xiu.xsnote.NotePicsAdapter;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaggeredFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshLayout refreshLayout;
	public RecyclerView recyclerView;
	StaggeredGridLayoutManager layoutManager;

	Spinner firstSpinner, secondSpinner;
	View spinnerContainer;
	NotePicsAdapter adapter;
	XSHttpClient httpClient;
	Context context;
	/**
	 * 1-based page index; any refresh or filter change resets it to 1, and the next response then
	 * replaces the grid instead of appending to it.
	 */
	int page = 1;
	String gameRoom;
	String gender;
	int type;

	public ScrollListener scrollListener;
	/**
	 * Set when loadPage sends a request and cleared when its callback runs, even for an empty
	 * result; loadMore does nothing while it is set.
	 */
	boolean loading = false;
	/**
	 * Makes the first global layout show the refresh indicator once; onDestroyView sets it back so
	 * a rebuilt view does the same.
	 */
	boolean firstLoad = true;
	/**
	 * Taken in onActivityCreated as the base of request tags: the Long value tags page-1 and
	 * server-list requests, and the string startTime+"2" tags later pages.
	 */
	long startTime;
	int padding;
	/**
	 * Smallest first-visible grid position seen at the previous scroll state change, compared with
	 * the new one to tell the scroll direction.
	 */
	int lastPosition = 0;

	/**
	 * Server choices for the first spinner; once loadServers has run, a "不限" entry sits at index
	 * 0.
	 */
	List<JSONObject> serverList;

	BasicAdapter<JSONObject> serverAdapter;
	final String[] genders = { "不限", "男", "女" };
	final String tag = "StaggeredFragment";

	/**
	 * Builds the URL from the non-empty filters, the session id if there is one, the fixed cid and
	 * the current page. For example, page 3 gives "forum_list/3/?" followed by the parameters.
	 */
	void loadPage() {
		ArrayMap<String, String> params = new ArrayMap<String, String>(5);
		if (!TextUtils.isEmpty(gameRoom))
			params.put("gameroom", gameRoom);
		if (!TextUtils.isEmpty(gender))
			params.put("gender", gender);
		String sid = UserManager.getInstance(
				getActivity().getApplicationContext()).getSid();
		if (!TextUtils.isEmpty(sid))
			params.put("sid", sid);
		params.put("cid", "2");
		String url = UrlUtils.buildUrl("forum_list/" + page + "/?", params);

		loading = true;
		refreshLayout.setRefreshing(true);
		// A first-page load drops any pending later-page request, so an old page cannot be
		// appended to the fresh list.
		if (page == 1)
			httpClient.cancel(startTime + "2");

		XSRequest request = new XSRequest();
		request.url = url;
		request.addParams(UrlUtils.getCommonParams());

		XSNoteListUICallbackOld responseListener = new XSNoteListUICallbackOld() {
			@Override
			public final void onResult(Object o) {
				refreshLayout.setRefreshing(false);
				hideProgressDialog();
				// onDestroyView nulls adapter, so a response that arrives after the view is gone
				// is dropped here.
				if (o != null && adapter != null) {
					List results = (List) o;
					// An empty result leaves the grid as it was, even on page 1, though loading is
					// still cleared below.
					if (results != null && !results.isEmpty()) {
						// Page 1 replaces the current items; any later page appends its batch
						// after them.
						if (page <= 1)
							adapter.items.clear();
						adapter.items.addAll(results);
						adapter.notifyDataSetChanged();
					}
				}
				loading = false;
			}
		};
		request.callback = responseListener;
		// later pages share a tag so a refresh can cancel them
		if (page > 1)
			request.tag = startTime + "2";
		else
			request.tag = startTime;
		httpClient.execute2(request);
	}

	/**
	 * Keeps only the array entries that are JSON objects, then puts a made-up entry named "不限"
	 * with no "server" key at the front. The spinner listener maps that entry to no server filter.
	 */
	void loadServers(final JSONArray servers) {
		int length = servers.length();
		serverList = new ArrayList<JSONObject>(length);
		for (int i = 0; i < length; i++) {
			JSONObject obj = servers.optJSONObject(i);
			if (obj != null)
				serverList.add(obj);
		}
		JSONObject first = new JSONObject();
		try {
			first.put("name", "不限");
			serverList.add(0, first);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		serverAdapter.replaceItems(serverList);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Base spacing unit for the divider spacing, the grid's left padding and the spinner row
		// sizes. For example, 10 px gives spacing arguments of 5 and 10, a left padding of 5 and a
		// minimum row height of 160.
		padding = getResources().getDimensionPixelSize(R.dimen.pitch2);
		layoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		layoutManager.canScrollVertically();
		recyclerView.setLayoutManager(layoutManager);
		layoutManager
				.setOrientation(StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		recyclerView.setVerticalScrollBarEnabled(true);

		adapter = new NotePicsAdapter(getActivity());
		adapter.requestManager = Glide.with(this);
		recyclerView.setAdapter(adapter);
		ColorDrawable drawable = new ColorDrawable(0);
		DividerItemDecoration decoration = new DividerItemDecoration(
				10, drawable);
		decoration.setSpacing(padding / 2, padding);
		recyclerView.addItemDecoration(decoration);
		recyclerView.setPadding(padding / 2, 0, 0, 0);

		// The spinners exist only when onCreateView added the spinner bar and onViewCreated found
		// them.
		if (firstSpinner != null && secondSpinner != null) {
			// The server entries are filled in later by loadServers, which swaps in a new list
			// through replaceItems.
			serverAdapter = new BasicAdapter<JSONObject>(getActivity(),
					serverList) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					TextView tv;
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.textview_list_section, parent, false);
						tv = (TextView) convertView
								.findViewById(R.id.textview_list_section);
						tv.setMinHeight(padding * 8 * 2);
						tv.setTextSize(14);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setTextColor(Color.BLACK);
						tv.setPadding(padding * 2, padding, padding, padding);
						tv.setBackgroundResource(R.drawable.selec_white_blue);
					} else {
						tv = (TextView) convertView;
					}
					JSONObject obj = getItem(position);
					// Entries with a "server" value show as "[server]name"; the leading "不限" entry
					// has none and shows only its name.
					if (!TextUtils.isEmpty(obj.optString("server"))) {
						tv.setText(String.format("[%s]%s", obj.optString("server"),
								obj.optString("name")));
					} else {
						tv.setText(String.format("%s", obj.optString("name")));
					}
					return convertView;
				}
			};
			firstSpinner.setAdapter(serverAdapter);
			firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					JSONObject obj = serverAdapter.getItem(position);
					// Only entries with a "server" value set a filter, and the value sent is their
					// name. The leading "不限" entry yields null, which clears the filter.
					String server = null;
					if (!TextUtils.isEmpty(obj.optString("server")))
						server = obj.optString("name");
					// Skips the reload when the selection keeps the same filter, for example when
					// the spinner first reports index 0 while gameRoom is still null.
					if (!TextUtils.equals(server, gameRoom)) {
						gameRoom = server;
						page = 1;
						recyclerView.smoothScrollToPosition(0);
						loadPage();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			BasicAdapter<String> genderAdapter = new BasicAdapter<String>(
					getActivity(), Arrays.asList(genders)) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					TextView tv;
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.textview_list_section, parent, false);
						tv = (TextView) convertView
								.findViewById(R.id.textview_list_section);
						tv.setMinHeight(padding * 8 * 2);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setTextColor(Color.BLACK);
						tv.setTextSize(14);
						tv.setPadding(padding * 2, padding, padding, padding);
						tv.setBackgroundResource(R.drawable.selec_white_blue);
					} else {
						tv = (TextView) convertView;
					}
					if (tv != null)
						tv.setText(genders[position]);
					return convertView;
				}
			};
			secondSpinner.setAdapter(genderAdapter);
			// indexOf gives -1 for a null or unknown preset and 0 for "不限"; in both cases the
			// spinner stays on its first entry.
			int presetGender = Arrays.asList(genders).indexOf(gender);
			if (presetGender > 0)
				secondSpinner.setSelection(presetGender);
			secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// the first entry means no gender filter
					String g = position == 0 ? null : genders[position];
					// With a preset gender of "男", setSelection(1) later reports position 1; g
					// then equals gender, so no second load is sent.
					if (!TextUtils.equals(g, gender)) {
						gender = g;
						page = 1;
						recyclerView.smoothScrollToPosition(0);
						loadPage();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addOnScrollListener(new OnRecycleScrollListener(
				layoutManager) {
			@Override
			public final void loadMore() {
				// Further scroll-triggered loads are skipped while a request is in flight, so page
				// advances at most once per response.
				if (!loading) {
					page++;
					loadPage();
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// There is one first-visible position per span, two here; the smallest of them is
				// the topmost item shown.
				int[] value = layoutManager.findFirstVisibleItemPositions(null);
				int now = value[0];
				for (int p : value) {
					if (p < now)
						now = p;
				}
				// A larger position than last time reports direction 0, a smaller one reports
				// direction 1, and an equal one reports nothing.
				if (now > lastPosition) {
					if (scrollListener != null)
						scrollListener.onScrollDirection(0);
				} else if (now < lastPosition) {
					if (scrollListener != null)
						scrollListener.onScrollDirection(1);
				}
				// When every item fits on screen, lastPosition is not updated and the spinner bar
				// is left as it is.
				if (layoutManager.getChildCount() >= layoutManager.getItemCount()) {
					if (spinnerContainer != null)
						;
				} else {
					if (spinnerContainer != null) {
						// Tests the previous lastPosition before it is updated below. For example,
						// moving from position 5 back to 1 keeps the bar visible until the next
						// state change.
						if (lastPosition > 3)
							spinnerContainer.setVisibility(View.VISIBLE);
						else
							spinnerContainer.setVisibility(View.GONE);
					}
					lastPosition = now;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				// Image loading pauses only while a finger drags the list and resumes on fling or
				// idle.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					ImageLoader.getInstance().pause();
				} else {
					ImageLoader.getInstance().resume();
				}
				layoutManager.findLastVisibleItemPositions(null);
				layoutManager.getItemCount();
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		refreshLayout.setOnRefreshListener(this);
		// Runs on every global layout but acts only once per view, while firstLoad is true.
		refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (firstLoad) {
							refreshLayout.setRefreshing(true);
							firstLoad = false;
						}
					}
				});

		// httpClient and startTime must be set before onRefresh, because loadPage uses both to
		// send and tag the request.
		httpClient = AppManager.getInstance().getHttpClient();
		startTime = SystemClock.elapsedRealtime();
		onRefresh();
		// Server choices come from the list cached in AppManager when there is one. Otherwise they
		// are fetched under the startTime tag, so onStop can cancel the fetch.
		if (spinnerContainer != null) {
			JSONArray servers = AppManager.getInstance().serverArray;
			if (servers != null) {
				loadServers(servers);
			} else {
				String serverUrl = UrlUtils.buildFullUrl("/Portal/p_lol_server_list/");
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.putAll(UrlUtils.getCommonParams());
				httpClient.send(serverUrl, params, Long.valueOf(startTime),
						new ServerUICallback() {
							@Override
							public final void onServerList(JSONArray o) {
								if (o != null) {
									loadServers(o);
								}
							}
						});
			}
		}
		// The first loadPage response hides this dialog.
		this.showProgressDialog(getString(R.string.loading));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them no filter is preset and type stays 0.
		Bundle extras = getArguments();
		if (extras != null) {
			gameRoom = extras.getString("gameroom");
			gender = extras.getString("gender");
			type = extras.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout layout = new RelativeLayout(getActivity());
		inflater.inflate(R.layout.base_swiperefresh_recycleview, layout);
		// Adds the spinner bar over the list unless type is R.id.reality_show_game; onViewCreated
		// hides it at first.
		if (type != R.id.reality_show_game) {
			spinnerContainer = inflater.inflate(R.layout.view_two_spinner,
					layout, false);
			layout.addView(spinnerContainer);
		}
		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the items and drops the adapter so that late responses are ignored; firstLoad is
		// reset for the next view.
		adapter.items.clear();
		if (adapter.viewContainer != null)
			adapter.viewContainer.removeAllViews();
		adapter = null;
		firstLoad = true;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and the initial load both restart from page 1, replacing the current
		// items.
		page = 1;
		loadPage();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the requests tagged with the Long startTime, which are the page-1 and
		// server-list requests; later-page requests carry the string tag.
		httpClient.cancel(Long.valueOf(startTime));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The spinners are looked up only when onCreateView added the spinner bar.
		if (spinnerContainer != null) {
			spinnerContainer.setVisibility(View.GONE);
			firstSpinner = (Spinner) view.findViewById(R.id.view_spinner_first);
			secondSpinner = (Spinner) view
					.findViewById(R.id.view_spinner_second);
		}
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.base_swipe_refresh_layout);
		recyclerView = (RecyclerView) view
				.findViewById(R.id.base_swipe_recycleview);
		refreshLayout.setColorSchemeColors(Color.GREEN, Color.YELLOW,
				Color.BLUE, Color.RED);
	}
}
