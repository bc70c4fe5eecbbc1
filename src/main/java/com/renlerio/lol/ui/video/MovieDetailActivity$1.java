/*
 * Hides the owning activity's loading view once a page finishes loading, and turns JavaScript on
 * at both the start and the end of every page load.
 */
package com.renlerio.lol.ui.video;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MovieDetailActivity$1 extends WebViewClient {
	final MovieDetailActivity activity;

	MovieDetailActivity$1(MovieDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// loadingView must already be assigned, which MovieDetailActivity.onCreate does before
		// attaching this client.
		activity.loadingView.setVisibility(View.GONE);
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		view.getSettings().setJavaScriptEnabled(true);
		super.onPageStarted(view, url, favicon);
	}
}
