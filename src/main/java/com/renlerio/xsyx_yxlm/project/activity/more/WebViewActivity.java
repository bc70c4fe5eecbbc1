/*
 * Chooses between a remote and a local page in onCreate before any layout is built, so a missing
 * data folder ends the screen with only a toast. The SuperWebView is then added straight into the
 * BaseLayout. Only remote pages pass their document title to the title bar. The back key and the
 * left title button share onTitleButton, which steps back through the web history first.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.base.LOLConstants;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

import java.io.File;

/**
 * Shows the page given by the "web_url" extra, or without it the local data-station (资料站)
 * pages unpacked under LOLConstants.Data_PATH/&lt;version&gt;/. Links open in the same web view;
 * back goes back in its history before closing the screen.
 */
public class WebViewActivity extends BaseActivity {

	/** Start page of the unpacked data; nothing in the app names it, so this is assumed. */
	private static final String DATA_INDEX = "index.html";

	SuperWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("web_url");
		boolean local = TextUtils.isEmpty(url);
		if (local) {
			url = findDataIndex();
			if (url == null) {
				showToast("资料站数据不存在，请稍后再试");
				finish();
				return;
			}
		}
		// Layout id 0 goes to BaseLayout; the content is the web view added below.
		setLayout(0);
		// A null title keeps the current one until onReceivedTitle supplies the page's own.
		setButtonInfo("返回", local ? "资料站" : null, null);

		// Placed like BaseLayout places an inflated content layout: between title bar and ad strip.
		webView = new SuperWebView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.title_bar);
		params.addRule(RelativeLayout.ABOVE, R.id.ad_container);
		layout.addView(webView, params);

		// Without a WebViewClient, tapped links would leave the app for an outside browser.
		webView.setWebViewClient(new WebViewClient());
		if (!local) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					layout.setTitle(title);
				}
			});
		}
		webView.loadUrl(url);
	}

	/**
	 * file:// URL of the index page in the data folder's version folder, or null when none is
	 * unpacked. The data folder is emptied before each download, so it holds one version folder
	 * (next to its zip); if there are several, the highest numbered one wins.
	 */
	private static String findDataIndex() {
		File[] children = new File(LOLConstants.Data_PATH).listFiles();
		if (children == null) {
			return null;
		}
		File found = null;
		// MIN_VALUE also marks folders with non-numeric names, so any numbered folder beats them,
		// and on a tie the first one listed stays; e.g. "3", "12" and "tmp", each with an index,
		// give 12.
		int foundVersion = Integer.MIN_VALUE;
		for (File child : children) {
			File index = new File(child, DATA_INDEX);
			// Zip files and folders without the index page are skipped.
			if (!child.isDirectory() || !index.isFile()) {
				continue;
			}
			int version;
			try {
				version = Integer.parseInt(child.getName());
			} catch (NumberFormatException e) {
				version = Integer.MIN_VALUE;
			}
			if (found == null || version > foundVersion) {
				found = index;
				foundVersion = version;
			}
		}
		return found == null ? null : "file://" + found.getAbsolutePath();
	}

	@Override
	protected void onTitleButton(int which) {
		// Only the left (back) action is taken over; the right button keeps the default.
		if (which == 1 && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onTitleButton(which);
		}
	}

	@Override
	public void onBackPressed() {
		// Overrides BaseActivity.onBackPressed and so bypasses goBack, making the key act exactly
		// like the left title button.
		onTitleButton(1);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// webView is null when onCreate finished early, hence the check.
			webView.destroy();
		}
		super.onDestroy();
	}
}
