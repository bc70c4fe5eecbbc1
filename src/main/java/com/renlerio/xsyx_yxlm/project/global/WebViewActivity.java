package com.renlerio.xsyx_yxlm.project.global;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page given by the "url" extra in a web view. callback:// links carrying an
 * alertMsg event are shown as a toast, tel links are not loaded.
 */
public class WebViewActivity extends BaseActivity {
	@InjectView(R.id.wv_frg17_posts)
	SuperWebView wv;
	@InjectView(R.id.titleTV)
	TextView titleTV;
	String url;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		url = it.getStringExtra("url");
		title = it.getStringExtra("title");
		if (TextUtils.isEmpty(url)) {
			showToast("链接地址错误，稍后再试");
			finish();
		}
		setLayout(R.layout.activity_webview);

		setButtonInfo("返回", title, null);
		ButterKnife.inject(this);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String result = resolveUrl(url);
				if (!TextUtils.isEmpty(result)) {
					view.loadUrl(result);
				}
				return true;
			}
		});
		wv.loadUrl(url);
	}

	private String resolveUrl(String url) {
		if (url.startsWith("callback://")) {
			url = url.replace("callback://", "");
			try {
				// The rest of the link is URL-decoded JSON; for example
				// %7B%22event%22%3A%22alertMsg%22%2C%22msg%22%3A%22hi%22%7D becomes
				// {"event":"alertMsg","msg":"hi"}, which shows the toast "hi".
				url = URLDecoder.decode(url, "UTF-8");
				JSONObject result = new JSONObject(url);
				if (result.optString("event").startsWith("alertMsg")) {
					finish(result.optString("msg"));
					url = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any callback link ends as null and is never loaded, whether or not its JSON parsed.
			url = null;
		} else if (url.startsWith("tel")) {
			url = null;
		}
		return url;
	}

	/**
	 * Only shows the text as a long toast; the activity stays open.
	 */
	public void finish(String data) {
		Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
	}
}
