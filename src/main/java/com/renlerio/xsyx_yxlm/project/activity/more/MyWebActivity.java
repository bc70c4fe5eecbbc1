/*
 * Shows a web page in a WebView, using the title and URL from the launching Intent, with
 * JavaScript and DOM storage enabled and a progress dialog shown from page start to page finish.
 * When the "canShare" extra is true (the default), the right title button toggles a drop-down
 * menu. Either button in that menu takes a screenshot first. One then opens a bottom platform
 * menu, and the other reports whether the capture worked. The platform menu hands the shared
 * imagePath field to a submission activity or to a one-key share dialog. Page scripts call back
 * into the activity through the object registered as "lolbox".
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends BaseActivity{

		private String tag = MyWebActivity.class.getSimpleName();
	
	/**
	 * Copied from the Intent extras in onCreate. showBack and canShare default to true when their
	 * extras are absent.
	 */
	private String title;
	private String url;
	private boolean showBack;
	boolean canShare;

	WebView webView;
	
	private boolean pendingFlag = false;
	long backPressInterval = 2000;
	long lastBackTime = 0;
	
	OnekeyShare oneKeyShare;
	ProgressDialog loadingDialog;
	/**
	 * Built only when canShare is true, so onTitleButton checks canShare before it touches
	 * shareMenu.
	 */
	PopupWindow shareMenu;
	PopupWindow platformMenu;
	/**
	 * Path of the most recent screenshot. An empty or null value means the capture failed, and
	 * this same value goes to every share target.
	 */
	String imagePath;


	/**
	 * Position 1 goes back one history entry when it can and otherwise closes the activity.
	 * Position 0 toggles the share menu below the right title button, and does nothing when
	 * sharing is off.
	 */
	@Override
	protected final void onTitleButton(int position) {
		// 1: left (back) button, 0: right (share) button
		if(position==1){
				if(webView.canGoBack()){
					lastBackTime = 0;
					webView.goBack();
				}else{
					finish();
				}
		}else  if(position==0){
			if(canShare){
				View btn = findViewById(R.id.right_button_txt);
				if(shareMenu.isShowing())
				shareMenu.dismiss();
				else
				shareMenu.showAsDropDown(btn);
			}
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so these fields are already set while the
		// base class runs its setup.
		Intent i = getIntent();
		title = i.getStringExtra("title");
		url= i.getStringExtra("url");
		showBack = i.getBooleanExtra("back", true);
		canShare = i.getBooleanExtra("canShare", true);
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_mywebpage);
		
		webView = (WebView) findViewById(R.id.detail_body_web);
		webView = (WebView) findViewById(R.id.detail_body_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
		// only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Exposes OpenDetail's @JavascriptInterface methods to page scripts as window.lolbox.
		webView.addJavascriptInterface(new OpenDetail(MyWebActivity.this,
				MyWebActivity.this), "lolbox");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The isShowing guard stops redirects and new navigations, which fire
				// onPageStarted again, from stacking a second dialog. The dialog is indeterminate
				// and cancelable.
				if (loadingDialog == null || !loadingDialog.isShowing())
					loadingDialog = ProgressDialog.show(
							MyWebActivity.this, null, "正在加载，请稍候...", true,
							true);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}
		});
		webView.loadUrl(url);
		
		if(canShare){
		// A right button label is passed only in this branch. The non-sharing branch passes null
		// for it.
		setButtonInfo(showBack ? "返回" : null, 
				title, "---");
		
		//初始化分享选择菜单
		LayoutInflater inflater = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.pop_share, null);
		Button share = (Button) v.findViewById(R.id.pop_share);
		Button screen = (Button) v.findViewById(R.id.pop_screen);
		share.setText("分享");
		screen.setText("截图");
		shareMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		shareMenu.setFocusable(true);
		shareMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		shareMenu.setOutsideTouchable(true);
		
		OnClickListener listen = new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The capture runs on every click, before the switch, so both menu buttons work
				// from a fresh imagePath.
				imagePath = BitmapUtils.screenShot(MyWebActivity.this);
				switch(v.getId()){
				case R.id.pop_share:{
					if(shareMenu.isShowing()){
						shareMenu.dismiss();
					}
					showToast("正在截图。。。");
					// Anchors the platform menu to the bottom of layout. Its FILL_PARENT width
					// makes it span the screen.
					platformMenu.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
					hideProgressDialog();
					break;
				}
				case R.id.pop_screen:{
					if(shareMenu.isShowing()){
						shareMenu.dismiss();
					}
		
					if (TextUtils.isEmpty(imagePath)) {
						showToast("截图失败！请稍后再试");
					}else{
						showLongToast("截图成功！"+"图片存放在内存路径：" + "ExampleLOL/photo");
					}
					break;
				}
				}
				
			}
		};
		v.findViewById(R.id.pop_share).setOnClickListener(listen);
		v.findViewById(R.id.pop_screen).setOnClickListener(listen);
		
		//初始化平台选择菜单
	    inflater = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);
		View pop_share_platform = inflater.inflate(R.layout.pop_share_platform, null);
		TextView pop_share_tougao = (TextView) pop_share_platform.findViewById(R.id.pop_share_tougao);
		TextView pop_share_qq = (TextView) pop_share_platform.findViewById(R.id.pop_share_qq);
		TextView pop_share_sina = (TextView) pop_share_platform.findViewById(R.id.pop_share_sina);
		TextView pop_share_wechat = (TextView) pop_share_platform.findViewById(R.id.pop_share_wechat);
		platformMenu = new PopupWindow(pop_share_platform, LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		platformMenu.setFocusable(true);
		platformMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		platformMenu.setOutsideTouchable(true);
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				// Submitting needs a session id. Without one the user sees the login message, and
				// the return skips the dismissal at the end, so the platform menu stays open.
				case R.id.pop_share_tougao:
					if (TextUtils.isEmpty(UserManager.getInstance(MyWebActivity.this)
							.getSid())) {
						showLongToast(getResources().getString(
								R.string.need_login));
						return;
					} else {
						Intent intent = new Intent(MyWebActivity.this,
								TougaoActivity.class);
						intent.putExtra("photo", imagePath);
						MyWebActivity.this
								.startActivity(intent);
					}
					break;
				case R.id.pop_share_wechat:
					// The share object is created once and then reused. Each platform branch only
					// changes the target platform and image path before showing it.
					if (oneKeyShare == null) {
						oneKeyShare = new XSShare().initOneKeyShare(true);
						oneKeyShare.setSilent(true);
					}
					oneKeyShare.setPlatform(WechatMoments.NAME);
					oneKeyShare.setImagePath(imagePath);
					oneKeyShare.show(MyWebActivity.this);
					break;
				case R.id.pop_share_qq:
					if (oneKeyShare == null) {
						oneKeyShare = new XSShare().initOneKeyShare(true);
						oneKeyShare.setSilent(true);
					}
					oneKeyShare.setPlatform(QZone.NAME);
					oneKeyShare.setImagePath(imagePath);
					oneKeyShare.show(MyWebActivity.this);
					break;
				case R.id.pop_share_sina:
					if (oneKeyShare == null) {
						oneKeyShare = new XSShare().initOneKeyShare(true);
						oneKeyShare.setSilent(true);
					}
					oneKeyShare.setPlatform(SinaWeibo.NAME);
					oneKeyShare.setImagePath(imagePath);
					oneKeyShare.show(MyWebActivity.this);
					break;
				}
				// Runs after any platform choice except a rejected submission, closing the menu
				// behind the share dialog or new activity.
				if(platformMenu.isShowing())
					platformMenu.dismiss();
			}
		};
		pop_share_tougao.setOnClickListener(listener);
		pop_share_qq.setOnClickListener(listener);
		pop_share_sina.setOnClickListener(listener);
		pop_share_wechat.setOnClickListener(listener);
		}else{
			setButtonInfo(showBack ? "返回" : null, 
					title,null);
		}
	}
	
	/**
	 * Bridge object for page scripts. WebView calls these methods on its own JavaScript thread,
	 * not on the UI thread.
	 */
	public class OpenDetail {

		final MyWebActivity activity;
		Context context;

		OpenDetail(MyWebActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
		}

		@JavascriptInterface
		public void goback() {
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
			}
		}

		@JavascriptInterface
		public void openWebViewActivity(String new_url) {
			// Opens the given URL in PlayDetailWebActivity under the extra key "URL", which
			// differs from the lowercase "url" key this activity reads.
			Intent intent = new Intent(activity, PlayDetailWebActivity.class);
			intent.putExtra("URL", new_url);
			activity.startActivity(intent);
		}
		@JavascriptInterface
		public void screenShot() {
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The hardware back key follows the same history-first rule as the left title button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
		}
		
		return false;
	}
}
