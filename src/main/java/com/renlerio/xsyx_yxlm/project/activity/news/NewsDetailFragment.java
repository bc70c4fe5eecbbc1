/*
 * Loads one article into the SuperWebView supplied by WebViewFragment. onCreate reads the "id"
 * argument, closes the host activity if that id is empty, and prepares the shared Volley queue and
 * a cancelable loading dialog. onActivityCreated then shows the dialog, requests
 * Portal/p_detail/id/<id>, and renders the returned "content" HTML with an asset base URL. onStop
 * cancels pending requests by tag, so no callback reaches a stopped fragment.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.appenum.AppEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.global.WebViewFragment;
import com.renlerio.xsyx_yxlm.request.NewsDetailRequest;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

public class NewsDetailFragment extends WebViewFragment {

	String newsId;
	AppEnum.WebViewType webViewType;
	SuperWebView webView;
	int progressMax = 100;
	String requestTag = NewsDetailFragment.class.getSimpleName();
	RequestQueue requestQueue;
	ProgressDialog loadingDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState,
			SuperWebView webView, AppEnum.WebViewType webViewType) {
		super.onActivityCreated(savedInstanceState, webView, webViewType);
		this.webViewType = webViewType;
		this.webView = webView;
		// The dialog is shown only if onCreate created it and it is not already visible.
		if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
			this.loadingDialog.show();
		}
		ArrayMap<String, String> param = new ArrayMap<String, String>(5);
		param.put("id", this.newsId);
		String requestUrl = "Portal/p_detail/id/" + this.newsId;
		String api = GlobleVar.createApiUrlAddress(requestUrl, true);
		NewsDetailRequest request = new NewsDetailRequest(api,
				new Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						JsonObject jsonObject = (JsonObject) response;
						// Success and error both hide the dialog, so it never stays up after a
						// reply.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
						if (jsonObject != null) {
							try {
								String content = jsonObject.get("content")
										.getAsString();
								NewsDetailFragment.this.webView.loadDataWithBaseURL(
										"file:///android_asset/", content,
										"text/html", "utf-8", null);
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.hide();
						}
					}
				});
		this.requestQueue.add(request.setTag(requestTag));
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Bundle arguments) {
		// With missing or empty arguments, newsId stays unset; an empty id shows a toast and
		// finishes the activity.
		if (arguments != null && !arguments.isEmpty()) {
			this.newsId = arguments.getString("id");
			if (TextUtils.isEmpty(this.newsId)) {
				Toast.makeText(getActivity().getApplicationContext(),
						"未读取到新闻ID,请重新打开", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
		this.requestQueue = AppMaster.INSTANCE.getQueue();
		this.loadingDialog = new ProgressDialog(getActivity());
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setTitle(null);
		this.loadingDialog.setMessage("正在加载...");
	}

	@Override
	public void onStop() {
		// Cancels only the requests tagged by this fragment, leaving other users of the shared
		// queue untouched.
		this.requestQueue.cancelAll(requestTag);
		super.onStop();
	}

}
