/*
 * Shows one article in a WebView by putting the "content" field of the JSON passed as "newsString"
 * into an HTML template read through AppManager. The page is loaded against the asset folder as
 * base URL, so relative links in the template resolve to app assets. If the extra is missing or
 * unparseable, nothing is loaded and the loading view stays visible. The screen is kept on while
 * the activity is shown, and the WebView is stopped and destroyed before the activity goes away.
 */
package com.renlerio.lol.ui.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.renlerio.xsyx_yxlm.support.other.SuperWebView;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONObject;

@Deprecated
public class MovieDetailActivity extends BaseActivity {
	private SuperWebView webView;
	private WebSettings webSettings;
	private JSONObject detailJson;
	private String template;
	View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setView(R.layout.layout_movie_webview);
		hideTitleView();
		loadingView = findViewById(R.id.iv_loading);
		String newsString = getIntent().getStringExtra("newsString");
		// A parse failure is only logged and leaves detailJson null, so no page is loaded.
		if (newsString != null) {
			try {
				detailJson = new JSONObject(newsString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		webView = (SuperWebView) findViewById(R.id.webview);
		webView.setBackgroundColor(Color.rgb(192, 222, 241));
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许javascript打开其他窗口
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MovieDetailActivity$1(this));
		webView.setHapticFeedbackEnabled(false);
		// The template must contain the 【body】 marker; otherwise replace changes nothing and the
		// page shows the template as it is.
		template = AppManager.getInstance().readFileText("movie_template.html");
		if (detailJson != null) {
			String url = "file:///android_asset/";
			String body = template;
			// If "content" is missing, getString throws, the exception is logged, and the bare
			// template is loaded.
			try {
				body = body.replace("【body】",
						detailJson.getString("content"));
			} catch (Exception e) {

				e.printStackTrace();
			}
			webView.loadDataWithBaseURL(url, body, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is stopped and destroyed before super.onDestroy, so it does not outlive the
		// activity's teardown.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
}
