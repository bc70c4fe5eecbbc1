/*
 * Shows the catalogue of movie columns in a pull-to-refresh list with a search box, and opens a
 * list, detail or parsed action when a cell is tapped. onViewCreated finds the views, and
 * onActivityCreated wires them, builds the adapter and cacheIds, then starts the first refresh.
 * The response callback fills the adapter. cacheIds records, per column id, the cacheids value the
 * user last opened. markNewColumns compares it with fresh data to set each cell's "new" badge. The
 * map is written to video.info in onStop and read back by the callback when it is empty. startTime
 * tags every request so that onStop and onDestroyView can cancel them.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonWriter;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.listener.ScrollListener;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 点播列表
 * 
 */
public class MoviceColumnFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	EditText searchEdit;
	Button searchButton;
	XSHttpClient httpClient;
	MoviceColumnAdapter adapter;
	/**
	 * First visible position from the previous onScroll call, used to tell scroll direction.
	 */
	int lastFirstVisibleItem;
	/**
	 * 更新的栏目cacheid
	 */
	HashMap<String, String> cacheIds;
	/**
	 * Set once in onActivityCreated and used as the tag of every HTTP request, so
	 * cancel(startTime) stops all of them.
	 */
	long startTime;

	/**
	 * Receives 0 when the list moves forward and 1 when it moves back; it may stay null.
	 */
	public ScrollListener scrollListener;

	/**
	 * Only second-level columns are marked, and each one is reset to 0 first. A child becomes new
	 * when it has cacheids and the stored value is missing or different. For example, if child id
	 * "5" has cacheids "a1" and the map holds "5" to "a0", isNew becomes 1. After the user taps
	 * it, the map holds "a1" and the next pass gives 0.
	 */
	final void markNewColumns(List<MoviceColumn> list) {
		if (list != null && !list.isEmpty()) {
			for (MoviceColumn item : list) {
				if (item.moviceColumnList != null) {
					for (MoviceColumn child : item.moviceColumnList) {
						child.isNew = 0;
						if (!TextUtils.isEmpty(child.cacheids)) {
							String cacheid = cacheIds.get(child.id);
							if (TextUtils.isEmpty(cacheid)
									|| !TextUtils.equals(child.cacheids, cacheid)) {
								child.isNew = 1;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are assigned in onViewCreated, which runs before this method, so they are non-null
		// here.
		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.YELLOW);
		searchButton.setOnClickListener(this);
		refreshLayout.setRefreshing(true);
		httpClient = AppManager.getInstance().getHttpClient();
		startTime = SystemClock.elapsedRealtime();
		// The adapter and cacheIds must exist before onRefresh, because the response callback
		// reads both.
		adapter = new MoviceColumnAdapter(getActivity());
		// Tying Glide to this fragment matches image requests to the fragment's lifecycle.
		adapter.requestManager = Glide.with(MoviceColumnFragment.this);
		adapter.clickListener = this;
		listView.setAdapter(adapter);
		cacheIds = new HashMap<String, String>();
		refreshLayout.setRefreshing(true);
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movice_search_btn:
			String searchWrod = "" + searchEdit.getText();
			if (!TextUtils.isEmpty(searchWrod)) {
				Intent intent = new Intent(getActivity(),
						VideoListActivity.class);
				intent.putExtra("title", "搜索-" + searchWrod);
				intent.putExtra("keyword", searchWrod);
				startActivity(intent);
			}
			break;
		// A cell icon click gets its column from the tag set in MoviceColumnAdapter.getView.
		case R.id.movice_column_cell_cell_iv:
			Object tag = v.getTag(R.id.adapter_view_tag);
			if (tag != null && tag instanceof MoviceColumn) {
				MoviceColumn moviceColumn = (MoviceColumn) tag;
				// Columns with dataObj are handled entirely by ParseXSObj. They return before
				// their cacheids is recorded, so their badge is not cleared by this tap.
				if (moviceColumn.dataObj != null) {
					ParseXSObj obj = new ParseXSObj(getContext());
					obj.parseData(moviceColumn.dataObj);
					return;
				}
				Intent intent;
				if (!TextUtils.isEmpty(moviceColumn.id)
						&& !TextUtils.isEmpty(moviceColumn.cacheids)) {
					// Recording the seen cacheids clears this column's badge the next time
					// markNewColumns runs, in onResume.
					cacheIds.put(moviceColumn.id, moviceColumn.cacheids);
				}
				// A column with no url opens as a category list keyed by catid. A column with a
				// url opens the detail player directly.
				if (TextUtils.isEmpty(moviceColumn.url)) {
					intent = new Intent(getActivity(), VideoListActivity.class);
					intent.putExtra("title", moviceColumn.name);
					intent.putExtra("catid", moviceColumn.id);
					String logCatId = "catid_" + moviceColumn.id;
					// The list activity scales up from the centre of the tapped icon.
					ActivityOptionsCompat opts = ActivityOptionsCompat
							.makeScaleUpAnimation(
									v,
									v.getWidth() / 2,
									v.getHeight() / 2,
									v.getMeasuredWidth(),
									v.getMeasuredHeight());
					ActivityCompat.startActivity(getActivity(), intent, opts.toBundle());
				} else {
					intent = new Intent(getActivity(), VideoDetailActivity.class);
					intent.putExtra("online_video_url",
							moviceColumn.url);
					intent.putExtra("videoId", moviceColumn.id);
					// A JSON failure is only logged, and the activity still starts without the
					// data extra.
					try {
						JSONObject dataJson = new JSONObject();
						dataJson.put("title", moviceColumn.name);
						dataJson.put("ico", moviceColumn.ico);
						dataJson.put("des", "直播");
						intent.putExtra("data", dataJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_movice_column, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling by startTime stops any request still in flight, so its callback does not
		// reach views that are being torn down.
		httpClient.cancel(startTime);
		adapter.release();
	}

	@Override
	public void onRefresh() {
		// The second argument to buildUrl is passed as true, as in this fixed catalogue request.
		String url = UrlUtils.buildUrl("Portal/p_cat_list/ver/1", true);
		httpClient.send(url, null, startTime,
				new MoviceColumnFragment$1(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-marks the items after returning from a tapped column, so the badge the user just
		// opened disappears without a reload.
		if (!cacheIds.isEmpty() && !adapter.items.isEmpty()) {
			markNewColumns(adapter.items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// No callback fires when the position is unchanged. The stored position is updated only
		// while the list has items.
		if (totalItemCount > 0) {
			if (firstVisibleItem > lastFirstVisibleItem) {
				if (scrollListener != null) {
					scrollListener.onScrollDirection(0);
				}
			} else if (firstVisibleItem < lastFirstVisibleItem) {
				if (scrollListener != null) {
					scrollListener.onScrollDirection(1);
				}
			}
			lastFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStop() {
		searchEdit.clearFocus();
		// Overwrites video.info with the whole cacheIds map on every stop. The response callback
		// reads it back when the map is empty. A write failure is only logged.
		File infoFile = new File(getActivity().getApplicationContext()
				.getFilesDir(), "video.info");
		try {
			JsonWriter jsonWriter = new JsonWriter(new FileWriter(infoFile));
			jsonWriter.beginObject();
			Set<Map.Entry<String, String>> entrySet = cacheIds.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				jsonWriter.name(entry.getKey()).value(entry.getValue());
			}
			jsonWriter.endObject();
			jsonWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Pending refreshes are cancelled on stop, so a pull that is still running when the screen
		// is left gets no result.
		httpClient.cancel(startTime);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.movice_swipe_refresh_layout);
		listView = (ListView) view.findViewById(R.id.movice_column_lv);
		searchEdit = (EditText) view.findViewById(R.id.movice_search_et);
		searchButton = (Button) view.findViewById(R.id.movice_search_btn);
	}
}
