/*
 * Shows the offer held in the static SdkConfig.wallInfo, not one from the intent, in a full-screen
 * WebView; back steps through page history first, and closing destroys the WebView and runs
 * ActivityCleaner.
 */
package org.calnovia.score.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.core.ActivityCleaner;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * Shows a web offer (ad_type != 0), the one DetailSDK.gotoDetail put in SdkConfig.wallInfo.
 */
public class WebActivity extends Activity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which here happens only after the offer is checked.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WallInfo wallInfo = SdkConfig.wallInfo;
		if (wallInfo == null || TextUtils.isEmpty(wallInfo.url)) {
			Toast.makeText(this, "服务器忙..稍后再试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks in this WebView rather than handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(wallInfo.url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		ActivityCleaner.INSTANCE.clean();
		super.onDestroy();
	}
}
