/*
 * A WebView that, on construction, enables JavaScript and lets it open windows automatically. From
 * API 11 it also allows content-provider access, and from API 16 it turns off cross-origin access
 * from file URLs.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SuperWebView extends WebView {
	public SuperWebView(Context context) {
		super(context);
		initSettings();
	}

	public SuperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initSettings() {
		WebSettings setting = getSettings();
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setting.setAllowContentAccess(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setting.setAllowUniversalAccessFromFileURLs(false);
			setting.setAllowFileAccessFromFileURLs(false);
		}
	}

	/**
	 * Only an argument of 1 installs a WebChromeClient, whose progress callback just defers to the
	 * default; other values leave the current client as it was.
	 */
	public void creatWebView(int width) {
		switch (width) {
		case 1:
			setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}

			});
			break;

		default:
			break;
		}
	}
}
