/*
 * Shows the shop site in a WebView with a progress bar. onCreate turns on JavaScript, turns off
 * cross-file access from file URLs on API 16 and above, and ties the bar to page start, progress
 * and finish. It then loads the address from getShopUrl, which prefers the shared config value and
 * otherwise uses the built-in address.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import org.json.JSONException;
import org.json.JSONObject;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

@SuppressLint("SetJavaScriptEnabled")
public class ShopActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;
	/**
	 * Built-in address; getShopUrl overwrites it with the configured URL when one is found.
	 */
	private String shopUrl = GlobleVar.host("http://shop.example/");
	private ShareDataUtil shareData;

	/**
	 * A null config returns the field unchanged, which is the built-in address unless an earlier
	 * call stored another.
	 */
	private String getShopUrl() {
		shareData = ShareDataUtil.getInstance();
		JSONObject config = shareData.getConfig();
		if (config == null) {
			return shopUrl;
		}
		try {
			// The URL is read from config.renlerio_shop.url. Any missing key or non-string value
			// falls back to the built-in address.
			JSONObject data = config.getJSONObject("config")
					.getJSONObject("renlerio_shop");
			shopUrl = data.getString("url");
		} catch (JSONException e) {
			// Resets to the built-in address so a failed lookup never leaves a stale value.
			shopUrl = GlobleVar.host("http://shop.example/");
			e.printStackTrace();
		}
		return shopUrl;

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_web, false);
		setButtonInfo("返回", "示例商城", null);

		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// These two settings exist only from API 16, hence the version check and the TargetApi
		// annotation.
		if (Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is only drawn while the bar is visible; onPageStarted shows it for each
				// new page and onPageFinished hides it.
				if (progressBar.isShown()) {
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

		});
		webView.loadUrl(getShopUrl());
	}
}
