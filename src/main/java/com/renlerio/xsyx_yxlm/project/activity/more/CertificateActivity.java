/*
 * Shows a certificate image fetched from the server, built from three intent extras (server,
 * gameId, tpl), and offers to share or submit that image from a bottom popup. onCreate builds the
 * share popup first. Then, if all three extras are non-empty, it URL-encodes them into a request
 * path and queues a tagged Volley request. When the response's error value is -1, it stores
 * content and the pic URL and loads the pic into the PhotoView behind a progress ring. picUrl is
 * set only by that response and is read by every popup button, so a tap before the response
 * arrives hands on null.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.TougaoActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.CircleProgress;
import com.renlerio.xsyx_yxlm.support.photoView.PhotoView;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CertificateActivity extends BaseActivity {
	private String tpl;
	private String server;
	private String gameId;
	private String requestTag;
	private RequestQueue requestQueue;
	/**
	 * Stays empty unless the stored share tag is empty, in which case "/mult/1" is appended to the
	 * request path.
	 */
	private String urlSuffix = "";

	PopupWindow popupWindow;
	ImageLoader imageLoader;
	PhotoView photoView;
	CircleProgress progressBar;
	ArrayList<String> picUrls = new ArrayList<String>();
	private int imageWidth;
	private int imageHeight;
	String picUrl;
	String content;
	OnekeyShare oneKeyShare;
	/**
	 * Handles the two certificate buttons: modify simply closes this screen, and share toggles the
	 * popup built in onCreate, anchored to the bottom of the window.
	 */
	public void onClickCertificate(View v) {
		switch (v.getId()) {
		case R.id.certificate_modify:
			finish();
			break;
		case R.id.certificate_share:
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_certificate, false);
		hideTitleView();
		photoView = (PhotoView) findViewById(R.id.certificate_photo);
		progressBar = (CircleProgress) findViewById(R.id.certificate_progress);

		Intent intent = getIntent();
		tpl = intent.getStringExtra("tpl");
		server = intent.getStringExtra("server");
		// Read as a CharSequence and turned into a String by concatenation, so a missing extra
		// becomes the text "null" rather than null.
		gameId = intent.getCharSequenceExtra("gameId") + "";

		requestTag = "CertificateActivity";
		imageLoader = ImageLoader.getInstance();
		requestQueue = AppMaster.INSTANCE.getQueue();
		//分享
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pop = inflater.inflate(R.layout.popup_share, null);
		TextView submit = (TextView) pop.findViewById(R.id.popup_share_submit);
		TextView share_qzone = (TextView) pop.findViewById(R.id.popup_share_qzone);
		TextView share_sina = (TextView) pop.findViewById(R.id.popup_share_sina);
		TextView share_friends = (TextView) pop.findViewById(R.id.popup_share_wechat);
		popupWindow = new PopupWindow(pop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable, a background drawable and outside-touchable together let a tap outside the
		// popup or the back key dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_share_bg));
		popupWindow.setOutsideTouchable(true);
		// One listener serves all four popup buttons and dismisses the popup afterwards, except on
		// the login redirect, whose early return leaves it showing.
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.popup_share_wechat:
					// One OnekeyShare is created on first use and reused; only the platform and
					// image URL change per tap.
					if (oneKeyShare == null){
						oneKeyShare = new XSShare().initOneKeyShare(true);
						oneKeyShare.setSilent(true);
					}
					oneKeyShare.setPlatform(WechatMoments.NAME);
					oneKeyShare.setImageUrl(picUrl);
					oneKeyShare.show(CertificateActivity.this);
					break;
				case R.id.popup_share_qzone:
					if (oneKeyShare == null){
						oneKeyShare = new XSShare().initOneKeyShare(true);
						oneKeyShare.setSilent(true);
					}
					oneKeyShare.setPlatform(QZone.NAME);
					oneKeyShare.setImageUrl(picUrl);
					oneKeyShare.show(CertificateActivity.this);
					break;
				case R.id.popup_share_sina:
					if (oneKeyShare == null){
						oneKeyShare = new XSShare().initOneKeyShare(true);
						oneKeyShare.setSilent(true);
					}
					oneKeyShare.setPlatform(SinaWeibo.NAME);
					oneKeyShare.setImageUrl(picUrl);
					oneKeyShare.show(CertificateActivity.this);
					break;
				case R.id.popup_share_submit:
					// Submitting needs a non-empty session id from UserManager; without one the
					// user is sent to the login screen instead.
					if(TextUtils.isEmpty(UserManager.getInstance(CertificateActivity.this).getSid())){
						showLongToast(getResources().getString(R.string.xs_tip_login));
						startActivity(new Intent(CertificateActivity.this,LoginActivity.class));
						return;
					}
					// The certificate image URL travels to the submission screen as the "photo"
					// extra.
					Intent intent = new Intent(CertificateActivity.this,TougaoActivity.class);
					intent.putExtra("photo", picUrl);
					startActivity(intent);
					break;
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		};
		submit.setOnClickListener(l);
		share_qzone.setOnClickListener(l);
		share_sina.setOnClickListener(l);
		share_friends.setOnClickListener(l);
		if (TextUtils.isEmpty(ShareDataUtil.getInstance().getShareTag()))
			urlSuffix = "/mult/1";
		// Local copies shadow the fields of the same name for the check and the encoding below.
		String server = this.server;
		String gameNick = this.gameId;
		String tpl = this.tpl;
		if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(gameNick) && !TextUtils.isEmpty(tpl)) {
			String url;
			try {
				// Each part is URL-encoded before formatting; for example server "a b", gameNick
				// "x", tpl "1" and an empty share tag give
				// "Lol/lianshazhengshu/gameroom/a+b/gamenick/x/tpl/1/mult/1".
				url = String.format("Lol/lianshazhengshu/gameroom/%s/gamenick/%s/tpl/%s" + urlSuffix,
						URLEncoder.encode(server, "UTF-8"), URLEncoder.encode(gameNick, "UTF-8"),
						URLEncoder.encode(tpl, "UTF-8"));
				showProgressDialog("加载中...");
				BaseObjRequest request = new BaseObjRequest(GlobleVar.createApiUrlAddress(url), new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						hideProgressDialog();
						if (response != null) {
							// A missing "error" key defaults to -1 and is treated as success; 1
							// shows the server message and closes the screen, and any other value
							// is ignored.
							int responseError = response.optInt("error", -1);
							switch (responseError) {
							case -1:
								content = response.optString("content");
								// The server text has "iPhone" swapped for "Android" before being
								// kept in content.
								content = content.replace("iPhone", "Android");
								// Null when "pic" is absent, and this is the value every share and
								// submit button later uses.
								picUrl = response.optString("pic",null);
								imageLoader.displayImage(picUrl, photoView, null, new ImageLoadingListener() {

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										progressBar.setVisibility(View.GONE);
										showToast("已取消加载图片");
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										progressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										progressBar.setVisibility(View.GONE);
										showToast("加载失败");
									}

									@Override
									public void onLoadingStarted(String imageUri, View view) {
										progressBar.setVisibility(View.VISIBLE);
									}
								}, new ImageLoadingProgressListener() {
									@Override
									public void onProgressUpdate(String imageUri, View view, int current, int total) {
										// Converts bytes to a percentage, e.g. 50 of 200 gives 25.
										progressBar.setProgress(current * 100 / total);
									}
								});
							
								// The extra picture URL is collected only when the "pic1" key
								// exists.
								if(response.has("pic1"))
									picUrls.add(response.optString("pic1",null));
								break;
							case 1:
								showToast(response.optString("msg", "数据错误，请稍后再试"));
								finish();
								break;
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the dialog is hidden; the screen stays open with
						// no image.
						hideProgressDialog();
					}
				});
				// The tag lets onDestroy cancel this request.
				requestQueue.add(request.setTag(requestTag));
			} catch (UnsupportedEncodingException e1) {
				// UTF-8 is always supported by Java, so this branch is not reached in practice;
				// note the progress dialog would not have been shown yet.
				e1.printStackTrace();
			}
		} else {
			// Any missing extra ends the screen before a request is made.
			showToast("服务器或游戏id为空，无法继续，请重新输入");
			finish();
		}
		imageWidth = (int) getResources().getDimensionPixelSize(R.dimen.certifcate_pic_width);
		imageHeight = getResources().getDimensionPixelSize(R.dimen.certifcate_pic_height);

	}

	@Override
	protected void onStop() {
		// The memory cache cleared here belongs to the app-wide loader instance.
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pending requests with this tag are cancelled so their callbacks do not run after destroy.
		requestQueue.cancelAll(requestTag);
		super.onDestroy();
	}

}
