/*
 * Pages through the Xiu forum post list using Volley and shows it in a pull-to-refresh waterfall
 * list. onRefresh rebuilds the gameroom and gender filter from the host XiuActivity, resets page
 * to 1 and calls loadHttp, while onLoadMore increments page before calling loadHttp. onResponse
 * replaces the data when page is 1 and appends it otherwise, and onErrorResponse rolls a failed
 * load-more back one page. Every request carries the class's simple name as a tag, so
 * onDestroyView can cancel any pending ones.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.xlist.PLA_AdapterView;
import com.renlerio.xsyx_yxlm.support.xlist.PLA_AdapterView.OnItemClickListener;
import com.renlerio.xsyx_yxlm.support.xlist.XListView;
import com.renlerio.xsyx_yxlm.support.xlist.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Waterfall list of Xiu forum posts.
 **/
public class WaterFallFragment extends Fragment implements ErrorListener,
		Listener<JSONObject>, OnItemClickListener, IXListViewListener {

	private View rootView;
	private XListView listView;
	/**
	 * Shared by loadHttp and the response handlers: its value when a reply arrives decides between
	 * replacing and appending.
	 */
	private int page = 1; // 当前获取页面
	private RequestQueue requestQueue;
	private String requestUrl, requestTag;
	private ProgressDialog progressDialog;
	/**
	 * Query-string suffix that each onRefresh rebuilds; loadHttp appends it to the URL.
	 */
	private String filter;
	private StaggeredAdapter adapter;
	private Activity host;

	public void loadHttp() {
		// Example: page 3 with sid "abc" gives "forum_list/3/?sid=abc&cid=2", and any filter such
		// as "&gender=..." is added before createXiuUrl builds the full URL.
		requestUrl = String.format("%s/%s/?sid=%s&cid=%s", "forum_list", page,
				UserManager.getInstance(getActivity()).getSid(), 2);
		if (!TextUtils.isEmpty(filter)) {
			requestUrl = requestUrl + filter;
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,
				GlobleVar.createXiuUrl(requestUrl, null), null, this, this);
		// The tag lets onDestroyView cancel this request together with the others from this
		// fragment.
		requestQueue.add(request.setTag(requestTag));
		requestQueue.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The first page is loaded as soon as the host activity exists.
		onRefresh();
		// A fragment that is hidden or being removed stops image loading and frees the image
		// memory cache.
		if (isHidden() || isRemoving()) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new StaggeredAdapter();
		adapter.isWIFI(AppManager.getInstance().isWifi());
		// Requests go through the app-wide queue, so cancelling by tag affects only this
		// fragment's requests.
		requestQueue = AppMaster.INSTANCE.getQueue();
		requestTag = WaterFallFragment.class.getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_waterfall, null);
		listView = (XListView) rootView.findViewById(R.id.list);
		listView.setEmptyView(rootView.findViewById(R.id.empty));
		return rootView;
	}

	@Override
	public void onDestroyView() {

		ImageLoader.getInstance().clearMemoryCache();
		// Cancelling by tag keeps responses from reaching listView after the view is gone.
		requestQueue.cancelAll(requestTag);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// A failed load-more moves page back so the next attempt asks for the same page again: if
		// page 4 fails, page becomes 3 and the next onLoadMore requests 4.
		if (page > 1) {
			page--;
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		String message = "onHiddenChanged" + hidden;
		if (!hidden) {
			// The adapter's WiFi flag is refreshed whenever the fragment is shown again.
			adapter.isWIFI(AppManager.getInstance().isWifi());
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of adapter indexes here, so position 1 maps to the first
		// post.
		JSONObject item = (JSONObject) adapter.getItem(position - 1);
		Intent intent = new Intent(getActivity(), XiuDetailsActivity.class);
		intent.putExtra("fid", item.optString("id"));
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		page++;
		loadHttp();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (progressDialog == null) {
			// The dialog is created once and shown again on later refreshes; the user can cancel
			// it.
			progressDialog = ProgressDialog.show(getActivity(), null, "正在加载...");
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
		filter = "";
		// The host must be an XiuActivity, because its public filter fields supply the query.
		host = (XiuActivity) getActivity();
		if (!TextUtils.isEmpty(((XiuActivity) host).filterGameroom)) {
			try {
				// Values are URL-encoded so spaces or non-ASCII text survive in the query string.
				filter += "&gameroom="
						+ URLEncoder.encode(
								((XiuActivity) host).filterGameroom, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(((XiuActivity) host).filterGender)) {
			try {
				filter += "&gender="
						+ URLEncoder.encode(((XiuActivity) host).filterGender,
								"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Setting page to 1 makes onResponse replace the list rather than append to it.
		page = 1;
		loadHttp();
	}

	@Override
	public void onResponse(JSONObject response) {
		// Page 1 is a refresh. On success only this path closes the progress dialog and stops the
		// pull-to-refresh header.
		if (page == 1) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// Posts are read from the "forum" array inside the "root" object.
			adapter.resetData(response.optJSONObject("root").optJSONArray(
					"forum"));
			listView.stopRefresh();
		} else {
			adapter.addDataLast(response.optJSONObject("root").optJSONArray(
					"forum"));
			listView.stopLoadMore();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Pending image loads stop whenever the fragment leaves the screen.
		ImageLoader.getInstance().stop();
		super.onStop();
	}

}
