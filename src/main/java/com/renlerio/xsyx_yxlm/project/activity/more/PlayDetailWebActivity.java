/*
 * Shows a web page, passed in the "URL" intent extra, in a WebView with JavaScript turned on and a
 * bridge object, and keeps a loading dialog in step with each page load. The right title button
 * toggles a menu popup. Each click in that menu saves a screenshot path in screenshotPath. Its
 * share entry opens a second popup whose items send that path to OnekeyShare for one social
 * platform, or start TougaoActivity for users who are logged in. The left button steps back
 * through the web history before it finishes the activity.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.TougaoActivity;
import com.renlerio.xsyx_yxlm.project.common.BitmapUtils;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

public class PlayDetailWebActivity extends BaseActivity {
	WebView webView;
	ProgressDialog loadingDialog;
	PopupWindow menuPopup;
	PopupWindow sharePopup;
	OnekeyShare oneKeyShare;
	private Button menuButton;
	/**
	 * Set on every menu click before the branch runs, and read later by the share items. An empty
	 * value is treated as a failed capture.
	 */
	String screenshotPath;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.main_webview);
		hideTitleView();
		setButtonInfo("返回", "战绩详情", "---");
		webView = (WebView) findViewById(R.id.web_view);
		menuButton = (Button) findViewById(R.id.right_button);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		// Page scripts reach OpenDetail under the name "lolbox".
		webView.addJavascriptInterface(new OpenDetail(this, this), "lolbox");
		// Shown at once so that it covers the first load. Because it is cancelable, the user can
		// dismiss it with back.
		loadingDialog = ProgressDialog
				.show(PlayDetailWebActivity.this, null, "正在加载...");
		loadingDialog.setCancelable(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The dialog closes here and opens again in onPageStarted, so every navigation,
				// including bridge loads, shows it again.
				if (loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link loading inside this WebView instead of handing
				// it to another app.
				return false;
			}

		});
		url = getIntent().getStringExtra("URL");
		// If the extra is missing or empty, nothing loads and the dialog stays until the user
		// cancels it.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		LayoutInflater menuLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = menuLayoutInflater
				.inflate(R.layout.pop_more_mine, null);
		Button shareButton = (Button) menuView.findViewById(R.id.button1);
		Button screenshotButton = (Button) menuView.findViewById(R.id.button2);
		shareButton.setText("分享");
		screenshotButton.setText("截图");
		menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menuPopup.setFocusable(true);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.xsyx_pop_bg));
		menuPopup.setOutsideTouchable(true);
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both menu buttons capture first, so either branch sees the same freshly stored
				// path.
				screenshotPath = BitmapUtils.screenShot(PlayDetailWebActivity.this);
				switch (v.getId()) {
				case R.id.button1:
					if (menuPopup.isShowing()) {
						menuPopup.dismiss();
					}
					showToast("正在截图。。。");
					// Anchored at the bottom of the decor view. The popup is built below at full
					// width.
					sharePopup.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
					hideProgressDialog();
					break;
				case R.id.button2:
					if (menuPopup.isShowing()) {
						menuPopup.dismiss();
					}
					// An empty path from BitmapUtils counts as a failed capture.
					if (TextUtils.isEmpty(screenshotPath)) {
						showToast("截图失败！请稍后再试");
					} else {
						showLongToast("截图成功！图片存放在内存路径：RenleRioLOL/photo");

					}
					break;
				}
			}
		};
		shareButton.setOnClickListener(clickListener);
		screenshotButton.setOnClickListener(clickListener);
		LayoutInflater shareLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shareView = shareLayoutInflater.inflate(
				R.layout.xsyx_share_item_layout, null);
		TextView postItem = (TextView) shareView
				.findViewById(R.id.xsyx_share_item_1);
		TextView qzoneItem = (TextView) shareView
				.findViewById(R.id.xsyx_share_item_2);
		TextView weiboItem = (TextView) shareView
				.findViewById(R.id.xsyx_share_item_3);
		TextView momentsItem = (TextView) shareView
				.findViewById(R.id.xsyx_share_item_0);
		sharePopup = new PopupWindow(shareView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		sharePopup.setFocusable(true);
		sharePopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.xsyx_pop_bg));
		sharePopup.setOutsideTouchable(true);
		OnClickListener shareClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.xsyx_share_item_0:

					oneKeyShare.setPlatform(WechatMoments.NAME);
					oneKeyShare.setImagePath(screenshotPath);
					oneKeyShare.show(PlayDetailWebActivity.this);
					break;
				case R.id.xsyx_share_item_1:

					// Posting needs a session id. The return skips the dismissal at the end, so
					// the popup stays open.
					if (TextUtils.isEmpty(UserManager.getInstance(
							PlayDetailWebActivity.this).getSid())) {
						showLongToast(getResources().getString(
								R.string.not_logined));
						// Not logged in: leave the share popup open
						return;
					} else {
						// Takes its own capture rather than reusing screenshotPath, and passes it
						// as the "photo" extra.
						String path = BitmapUtils
								.screenShot(PlayDetailWebActivity.this);
						Intent intent = new Intent(PlayDetailWebActivity.this,
								TougaoActivity.class);
						intent.putExtra("photo", path);
						startActivity(intent);
					}
					break;
				case R.id.xsyx_share_item_2:
					oneKeyShare.setPlatform(QZone.NAME);
					oneKeyShare.setImagePath(screenshotPath);
					oneKeyShare.show(PlayDetailWebActivity.this);

					break;
				case R.id.xsyx_share_item_3:
					oneKeyShare.setPlatform(SinaWeibo.NAME);
					oneKeyShare.setImagePath(screenshotPath);
					oneKeyShare.show(PlayDetailWebActivity.this);
					break;

				}
				// Reached after every branch except the not-logged-in return.
				if (sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
			}
		};
		postItem.setOnClickListener(shareClickListener);
		qzoneItem.setOnClickListener(shareClickListener);
		weiboItem.setOnClickListener(shareClickListener);
		momentsItem.setOnClickListener(shareClickListener);

		// checkOtherClick below has the case for this button's id.
		menuButton.setOnClickListener(this);
		// Assigned last, which works because the listeners read oneKeyShare only when clicked,
		// after onCreate has returned.
		oneKeyShare = new XSShare().initOneKeyShare(true);

	}

	@Override
	protected final void checkOtherClick(View who) {
		switch (who.getId()) {
		case R.id.right_button:
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				menuPopup.showAsDropDown(who);
			}
			break;
		case R.id.left_button:
			// Back moves through the page history first and finishes only when no earlier page
			// remains.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * Holds the activity so that bridge calls can reach its webView field.
	 */
	public class OpenDetail {
		final PlayDetailWebActivity activity;

		Context context;

		OpenDetail(PlayDetailWebActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openWebViewActivity(final String uri) {
			if (TextUtils.isEmpty(uri)) {
				return;
			}
			// getScheme returns null for a relative string, and equalsIgnoreCase on the literal
			// then gives false, so such input is rejected. Only http and https pass, so a
			// "javascript:" or "file:" uri is ignored.
			String scheme = Uri.parse(uri).getScheme();
			if (!"http".equalsIgnoreCase(scheme)
					&& !"https".equalsIgnoreCase(scheme)) {
				return;
			}
			// The bridge runs on its own thread, and a WebView may only be used on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.webView.loadUrl(uri);
				}
			});
		}
	}
}
