/*
 * Shows one news article inside a WebView and lets the reader comment on it, share it and mark it
 * as a favourite. onCreate reads the news id from the arguments and onViewCreated finds the views;
 * onActivityCreated then sets up the WebView, so it depends on both having run. It then requests
 * the article detail through the shared HTTP client. The detail callback loads the article HTML,
 * updates the comment count, writes a read record and may add a short-commentary overlay.
 * Favourite state lives in the local News table: isFaved caches the matching row id in newsDBId,
 * and deleteCollectNews relies on that value. onStop cancels the tagged detail request, and
 * onResume re-sends it if it was cut off.
 */
package com.renlerio.lol.ui.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.utils.WebViewHelper;
import com.renlerio.xsyx_yxlm.support.other.SuperWebView;
import com.renlerio.xsyx_yxlm.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.handler.WebViewHandler;
import com.renlerio.lol.handler.XSDataUIHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.NewsDetailUICallback;
import com.renlerio.lol.ui.commentary.ShortCommentaryFragment;
import com.renlerio.xsyx_yxlm.project.database.News;
import com.renlerio.xsyx_yxlm.project.database.NewsDao;
import com.renlerio.lol.ui.global.ReviewDialog;
import com.renlerio.lol.ui.global.ReviewDialog.ISend;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.share.XSShare;
import com.renlerio.xsyx_yxlm.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CallBackListener {

	final String TAG = NewsDetailFragment.class.getSimpleName();

	// bundle的key
	public static final String KEY_NEWS_ID = "news_id";
	public static final String KEY_URL = "url";
	/**
	 * Key of the summary JSON string that is stored as NewsData when the article is saved as a
	 * favourite.
	 */
	public static final String KEY_NEWSSUMMARY = "newsSummary";

	/**
	 * Filled from the "title" field of the detail response and used as the text of the default
	 * share.
	 */
	String newsTitle;
	/**
	 * Host listener that receives review-button clicks, the comment count (with a null view) and
	 * the overlay-close callback forwarded from the short commentary.
	 */
	CallBackListener callBackListener;
	ImageButton shareImgBtn;
	/**
	 * HTML from the "content" field of the detail response, which showContent loads into the
	 * WebView.
	 */
	String newsContentHtmlStr;
	ImageButton reviewImgBtn;
	ImageButton favImgBtn;
	TextView reviewNumTV;
	/**
	 * Page link from the "url" field of the detail response; when it is non-empty, share uses it
	 * for both the title URL and the site URL.
	 */
	String newsUrl;
	/** 新闻id */
	String newsId;
	/** 进详情的跳转链接 */
	String url;
	/**
	 * Comes from the arguments, or from the detail response with "content" removed; collectNews
	 * stores it as the favourite's data.
	 */
	String newsSummary;
	/**
	 * Session id that is read again before each request, so a login made in the meantime is picked
	 * up.
	 */
	String sid;

	/**
	 * Five-second timer that hides the short-commentary overlay; it is cancelled in onDestroyView.
	 */
	CountDownTimer commentCountTimer;
	SuperWebView webView;

	ArrayMap<String, String> jsMap;

	/**
	 * Row id of the favourite row found by the last isFaved call, or -1 when no such row exists;
	 * deleteCollectNews deletes only when it is positive.
	 */
	long newsDBId = -1L;
	ProgressBar progressBar;
	/** handler */
	XSDataUIHandler xsDataUIHandler;
	ValueCallback<Uri[]> fileUploadCallback;
	SwipeRefreshLayout refreshLayout;

	/** 请求tag */
	String requestTag;
	/** 详情请求是否尚未返回 */
	boolean detailPending;
	/** 详情请求是否在onStop中被取消 */
	boolean detailCancelled;
	/** http网络请求 */
	XSHttpClient xsHttpClient;

	/**
	 * Turns URLs clicked in the page into Messages for parseURL; it is released in onDestroyView.
	 */
	WebViewHandler wvHandler;
	/**
	 * Holds the pending file-chooser callbacks between onShowFileChooser and onActivityResult.
	 */
	WebViewHelper webViewHelper;

	public NewsDetailFragment() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webViewHelper = new WebViewHelper();
		wvHandler = new WebViewHandler();
		wvHandler.init(getActivity());
		initWebView();
		// 设置下拉刷新监听
		refreshLayout.setOnRefreshListener(this);
		// Tag based on elapsed time, so that cancel(requestTag) stops only requests started with
		// this tag: the detail request and WebUrlFetchurl. The comment post is sent with a null
		// tag and is not cancelled.
		requestTag = "" + SystemClock.elapsedRealtime();
		xsHttpClient = AppManager.getInstance().getHttpClient();
		xsDataUIHandler = new XSDataUIHandler();
		xsDataUIHandler
				.setContext(getContext());
		// The first load shows the loading dialog; pull-to-refresh and resume reloads pass false,
		// because the swipe indicator or the page already shows progress.
		newsDetailRequest(true);
		// Needs favImgBtn, which onViewCreated assigned earlier; this call also fills newsDBId
		// through isFaved.
		changeFavStat(newsId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 文件选择的请求码
		if (requestCode == 5001) {
			if (webViewHelper.filePathCallback != null) {
				webViewHelper.filePathCallback.onReceiveValue(
						WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				webViewHelper.filePathCallback = null;
			}
			if (webViewHelper.uploadMessage != null) {
				// The single-Uri callback gets the chosen Uri only when the result is OK and an
				// Intent came back; on cancel it gets null.
				Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
				webViewHelper.uploadMessage.onReceiveValue(uri);
				webViewHelper.uploadMessage = null;
			}
		}
	}

	@Override
	public void onCallBack(View view, Bundle data) {
		// Called by the ShortCommentaryFragment added in addShortCommentary; a null view is
		// ignored. Otherwise the overlay is hidden and the event is passed to the host.
		if (view != null) {
			switch (view.getId()) {
				case R.id.view_short_commentry_rl:
					getView().findViewById(R.id.newsdetail_short_commentary_ll)
							.setVisibility(View.GONE);
					if (callBackListener != null) {
						callBackListener.onCallBack(view, data);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the button, or checking it while no summary is known, removes the favourite
		// instead of saving an empty one.
		if (isChecked && !TextUtils.isEmpty(newsSummary)) {
			collectNews(newsId, newsSummary);
		} else {
			deleteCollectNews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_news_share:
				share(null, newsTitle, null, null);
				break;
			case R.id.btn_news_review_tv:
				// 点击评论
				showReviewDialog();
				break;
			case R.id.btn_news_review_imgbtn:
				if (callBackListener != null) {
					callBackListener.onCallBack(v, null);
				}
				break;
			case R.id.btn_news_collect_img_btn:
				// Toggles the favourite. changeFavStat then queries the table again, which
				// refreshes both the icon and newsDBId.
				if (isFaved(newsId)) {
					deleteCollectNews();
				} else {
					collectNews(newsId, newsSummary);

				}
				changeFavStat(newsId);
				break;
			case R.id.newsdetail_short_commentary_ll:
				v.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_newsdetail, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels tagged requests and stops the timer and handlers, so late callbacks do not act
		// on the views that are being torn down.
		xsHttpClient.cancel(requestTag);
		if (commentCountTimer != null) {
			commentCountTimer.cancel();
		}
		if (wvHandler != null) {
			wvHandler.release();
		}
		if (xsDataUIHandler != null) {
			xsDataUIHandler.destroy();
		}
	}

	@Override
	public void onRefresh() {
		newsDetailRequest(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null && Build.VERSION.SDK_INT > 11) {
			webView.onResume();
		}
		// The detail request was cut off by onStop, so it is sent again without the loading
		// dialog, and the flag is cleared so this happens only once.
		if (detailCancelled) {
			detailCancelled = false;
			newsDetailRequest(false);
		}
	}

	@Override
	public void onStop() {
		// Cancel comes first. If no response has arrived yet, detailPending is still true, and the
		// flag lets onResume retry.
		xsHttpClient.cancel(requestTag);
		if (detailPending) {
			detailCancelled = true;
		}
		super.onStop();
		if (webView != null) {
			webView.stopLoading();
			if (Build.VERSION.SDK_INT > 11) {
				webView.onPause();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		reviewImgBtn = (ImageButton) view
				.findViewById(R.id.btn_news_review_imgbtn);
		shareImgBtn = (ImageButton) view.findViewById(R.id.btn_news_share);
		favImgBtn = (ImageButton) view
				.findViewById(R.id.btn_news_collect_img_btn);

		reviewNumTV = (TextView) view.findViewById(R.id.btn_news_reviewnum_tv);
		webView = (SuperWebView) view.findViewById(R.id.newsdetail_webview);
		progressBar = (ProgressBar) view
				.findViewById(R.id.newsdetail_progressbar);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.news_detail_swipe_refreshlayout);
		view.findViewById(R.id.btn_news_review_tv).setOnClickListener(this);
		reviewImgBtn.setOnClickListener(this);
		favImgBtn.setOnClickListener(this);
		shareImgBtn.setOnClickListener(this);
	}

	/**
	 * 通过XSRequest请求网页内容
	 *
	 * @param request 请求
	 * @param pageUrl 网页链接
	 */
	private void WebUrlFetchurl(XSRequest request, final String pageUrl) {
		// Runs only with a request, an attached fragment and a non-empty URL. The response is
		// loaded with pageUrl as both base URL and history URL, so relative links in the page
		// resolve against it.
		if (request != null && !isDetached() && !TextUtils.isEmpty(pageUrl)) {
			request.tag = requestTag;
			request.callback = new XSRequest.Callback() {

				@Override
				public void onResponse(String response) {
					if (!isDestroyed) {
						webView.loadDataWithBaseURL(pageUrl, response, "text/html", "utf-8", pageUrl);
					}
				}

			};
			xsHttpClient.execute2(request);
		}
	}

	/**
	 * 添加短评浮层
	 */
	final void addShortCommentary() {
		View fragmentView = getView();
		View view = fragmentView
				.findViewById(R.id.newsdetail_short_commentary_ll);
		// Screen size is refreshed first. The overlay then takes 30% of the width and 20% of the
		// height; for example, 1080x1920 gives 324x384.
		AppManager.getInstance().initScreenSize();
		view.getLayoutParams().width = (int) (AppManager.getInstance().screenWidth * 0.3f);
		view.getLayoutParams().height = (int) (AppManager.getInstance().screenHeight * 0.2f);
		FragmentManager fragmentManager = getChildFragmentManager();

		ShortCommentaryFragment shortCommentaryFragment = new ShortCommentaryFragment();
		shortCommentaryFragment.callBackListener = this;
		Bundle data = new Bundle();
		data.putString("note_id", newsId);
		shortCommentaryFragment.setArguments(data);
		// Allowing state loss lets the commit succeed even when this runs from the network
		// callback after the fragment's state was saved.
		fragmentManager.beginTransaction()
				.add(R.id.newsdetail_short_commentary_ll, // 帖子详情的短评Id
						shortCommentaryFragment).commitAllowingStateLoss();
		view.setOnClickListener(this);
		// Starts the five-second timer that hides the overlay again.
		hideShortComment(view);
	}

	private void changeFavStat(String id) {
		// isFaved also updates newsDBId as a side effect.
		if (isFaved(id)) {
			favImgBtn.setImageResource(R.drawable.icon_fav_normal_red_circle);
		} else {
			favImgBtn.setImageResource(R.drawable.ic_fav_gray);
		}
	}

	private void chooseFile() {
		CookieManager.getInstance();
	}

	@SuppressWarnings("ConstantConditions")
	private void collectNews(String newsId, String newsData) {
		// A favourite row stores the summary as NewsData; this is what sets it apart from the read
		// records saveNews writes with "0".
		News newsDB = new News(null, newsId, newsData, "-1");
		// Inserts only when the last isFaved call found no favourite row.
		if (newsDBId < 0) {
			DBManager manager = DBManager.getInstance();
			manager.getDaoSession(1).getNewsDao().insert(newsDB);
			SQLiteDatabase database = manager.database;
			if (database != null) {
				database.close();
			}
		}
	}

	@SuppressWarnings("ConstantConditions")
	private void deleteCollectNews() {
		// Uses the row id cached by isFaved, then resets it so a second delete does nothing.
		if (newsDBId > 0) {
			DBManager manager = DBManager.getInstance();
			manager.getDaoSession(1).getNewsDao().deleteByKey(newsDBId);
			newsDBId = -1;
			SQLiteDatabase database = manager.database;
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * 延迟一段时间后隐藏短评的输入法
	 */
	final void hideKey() {
		// Waits 500 ms on a new thread, then asks the short-commentary child, if it is present, to
		// hide its soft keyboard.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				FragmentManager manager = getChildFragmentManager();
				if (manager != null) {
					Fragment fragment = manager
							.findFragmentById(R.id.newsdetail_short_commentary_ll);
					if (fragment instanceof ShortCommentaryFragment) {
						((ShortCommentaryFragment) fragment).hideSoftInput();
					}

				}
			}
		}.start();
	}

	/**
	 * 一定的时间后隐藏短评框
	 *
	 * @param view 短评子view
	 */
	private void hideShortComment(final View view) {
		// Runs for 5000 ms with 1000 ms ticks; onTick does nothing, so the only effect is hiding
		// the view in onFinish.
		commentCountTimer = new CountDownTimer(5 * 1000, 1000) {
			@Override
			public void onFinish() {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {

			}
		};
		commentCountTimer.start();
	}

	@SuppressWarnings({"deprecation", "ConstantConditions"})
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		// Whether images load automatically follows the app-wide setting.
		settings.setLoadsImagesAutomatically(AppManager.getInstance().isAutoLoadImages());
		// 使用缓存策略
		settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		settings.setPluginState(WebSettings.PluginState.ON);
		webView.setHapticFeedbackEnabled(false);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
				// The callback passed here is stored in webViewHelper and answered later in
				// onActivityResult.
				return webViewHelper.showFileChooser(getActivity(),valueCallback,fileChooserParams);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onReceivedHttpError(WebView view,
											WebResourceRequest request,
											WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// The default handler cancels the load; the error is then reported as "<page
				// url>_<error text>".
				showWebViewError(view.getUrl() + "_" + error.toString());
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the app has handled the link and the WebView does not
				// navigate; false lets the WebView load it.
				return parseURL(url, view);
			}
		});

	}

	/**
	 * 判断是否收藏了该文章
	 *
	 * @param newsId 新闻id
	 * @return boolean是否收藏了
	 */
	@SuppressWarnings("ConstantConditions")
	private boolean isFaved(String newsId) {
		// Matches rows for this id whose NewsData is not "0", which excludes the read records
		// written by saveNews. An empty id returns false and leaves newsDBId unchanged.
		boolean r = false;
		if (!TextUtils.isEmpty(newsId)) {
			DBManager manager = DBManager.getInstance();
			List<News> newsDBList = manager.getDaoSession(0).getNewsDao()
					.queryBuilder()
					.where(NewsDao.Properties.NewsId.eq(newsId),
							NewsDao.Properties.NewsData.notEq("0")).list();
			SQLiteDatabase database = manager.database;
			if (database != null) {
				database.close();
			}
			if (newsDBList.isEmpty()) {
				newsDBId = -1;
				r = false;
			} else {
				// 已经fav这个news
				newsDBId = newsDBList.get(0).getId();
				r = true;
			}
			newsDBList.clear();
		}
		return r;
	}

	/**
	 * Builds a path such as "Portal/p_detail/id/123/<joined params>". sid is added only when the
	 * user is logged in, and lib=jq is always added.
	 */
	private void newsDetailRequest(boolean showLoading) {
		if (showLoading) {
			showProgressDialog(getString(R.string.loading));
		}
		sid = UserManager.getInstance(getActivity()).getSid();
		// Stays true until onDetailLoaded runs; onStop uses it to decide whether to schedule a
		// retry.
		detailPending = true;
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		}
		params.put("lib", "jq");
		StringBuilder builder = new StringBuilder();
		builder.append("Portal/p_detail").append("/id/").append(newsId)
				.append("/").append(AppUtils.joinParams(params));
		String url = UrlUtils.buildUrl(builder.toString(), true);
		xsHttpClient.send(url, null, requestTag,
				new NewsDetailUICallback() {

					@Override
					public final void onDetailLoaded(JsonObject result) {
						// Cleared even if the fragment is already destroyed, so a finished request
						// is never retried.
						detailPending = false;
						if (!isDestroyed) {
							hideProgressDialog();
							int reviewNum = 0;
							if (result != null) {
								JsonElement element;
								// JsonObject.get returns null for a missing key, so the next getAs
								// call throws and the catch skips the remaining fields. For
								// example, a missing "title" also leaves the content unshown.
								try {
									element = result.get("url");
									newsUrl = element.getAsString();
									element = result.get("commentnum");

									reviewNum = element.getAsInt();

									if (reviewNum > 0) {
										reviewNumTV.setVisibility(View.VISIBLE);
										reviewNumTV.setText(String
												.valueOf(reviewNum));
									} else {
										reviewNumTV.setVisibility(View.GONE);
										reviewNumTV.setText("");
									}
									element = result.get("title");
									newsTitle = element.getAsString();
									element = result.get("content");

									newsContentHtmlStr = element.getAsString();
									showContent(); // 显示新闻内容
									// The HTML is removed before serialising, so the stored
									// summary holds only the metadata.
									result.remove("content");
									newsSummary = result.toString();
									/**
									 * 首页新闻详情要显示评论
									 */
									if (reviewNum > 0 && callBackListener != null) {
										Bundle e = new Bundle();
										e.putString("comment_num",
												String.valueOf(reviewNum));
										callBackListener.onCallBack(null, e);
										addShortCommentary();
									}

								} catch (NullPointerException e) {
									e.printStackTrace();
								}

							} else {
								showToast("出现错误！请反馈给'攻城狮'");
							}
							// Stops the swipe indicator whether or not a result arrived.
							refreshLayout.setRefreshing(false);
						}
					}

				});

	}

	private void parseBundle(Bundle data) {
		// A null bundle keeps the previous id, URL and summary.
		if (data != null) {
			newsId = data.getString(KEY_NEWS_ID);
			url = data.getString(KEY_URL); // 新闻url
			newsSummary = data.getString(KEY_NEWSSUMMARY); // 新闻概要
		}
	}

	private void parseJSBridge(JSONObject jo) {

	}

	private void parseShareData(JSONObject jo) {
		try {
			// getInt throws JSONException when "sharetype" is missing, and the catch then skips
			// sharing. Any unlisted type leaves the platform null, so share sets no platform.
			int sharetype = jo.getInt("sharetype");
			String content = jo.optString("content");
			String imgurl = jo.optString("imgurl");
			String url = jo.optString("url");
			String platform = null;
			switch (sharetype) {
				case 1:
					// 新浪微博
					platform = SinaWeibo.NAME;
					break;
				case 2:
					// 腾讯微博
					platform = TencentWeibo.NAME;
					break;
				case 4:
					// 新浪微博
					platform = SinaWeibo.NAME;
					break;
				case 6:
					// QQ空间
					platform = QZone.NAME;
					break;
				case 19:
					// 短信
					platform = ShortMessage.NAME;
					break;
				case 22:
					// 分享微信好友
					platform = Wechat.NAME;
					break;
				case 23:
					// 分享微信朋友圈
					platform = WechatMoments.NAME;
					break;
				case 24:
					// 分享QQ好友
					platform = QQ.NAME;
					break;
				default:
					break;
			}
			share(platform, content, url, imgurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析链接
	 *
	 * @param url  链接
	 * @param view WebView
	 * @return 是否已处理该链接
	 */
	final boolean parseURL(String url, WebView view) {
		Message message = wvHandler.parseUrl(url);
		// A negative what means the handler did not recognise the URL. The Message is recycled in
		// both branches once it has been used.
		if (message.what < 0) {
			message.recycle();
			return false;
		} else {
			xsDataUIHandler.parseMessage(message);
			message.recycle();
			return true;
		}
	}

	/**
	 * 保存新闻记录
	 *
	 * @param newsId 新闻id
	 */
	@SuppressWarnings("ConstantConditions")
	private void saveNews(String newsId) {
		// A read record has "0" as its data; insertOrReplace adds or replaces the row.
		News newsDB = new News(null, newsId, "0", "0");
		DBManager manager = DBManager.getInstance();
		manager.getDaoSession(1).getNewsDao().insertOrReplace(newsDB);
		SQLiteDatabase database = manager.database;
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 发表评论
	 *
	 * @param comment 评论内容
	 */
	final void sendComment(String comment) {
		if (!TextUtils.isEmpty(comment)) {
			if (TextUtils.isEmpty(newsId)) {
				showToast(getString(R.string.error_happen));
			} else {
				sid = UserManager.getInstance(
						getActivity().getApplicationContext()).getSid();
				ArrayMap<String, String> params = new ArrayMap<String, String>(
						6);
				Map<String, String> params2 = UrlUtils.obtainParams();
				// The shared params are copied into a local map, so recycling params2 after send
				// does not change what this request holds.
				params.putAll(params2);
				params.put("sid", sid);
				params.put("content", comment);
				params.put("id", newsId);
				showProgressDialog(getString(R.string.loading));
				String url = UrlUtils.buildPostUrl("Comment/article_comment_add");
				// The post has no tag and is not cancelled by onStop or onDestroyView; isDestroyed
				// guards the UI work in the callback.
				xsHttpClient.send(url, params, null,
						new NetResultUICallback() {

							@Override
							public final void onResult(Object obj) {
								NetResult result = (NetResult) obj;
								if (!isDestroyed) {
									hideProgressDialog();
									if (result != null) {
										showToast("" + result.msg);

									}
								}
							}

						});
				UrlUtils.recycleParams(params2);
			}
		}
	}

	private void share(String platform, String contentStr, String url,
			String imgurl) {
		// The share dialog is created on first use and then reused for later shares.
		if (oks == null) {
			XSShare shareHelper = new XSShare();
			oks = shareHelper.initOneKeyShare(false);
		}
		oks.setText(contentStr);
		if (!TextUtils.isEmpty(imgurl)) {
			oks.setImageUrl(imgurl);
		}
		if (!TextUtils.isEmpty(url)) {
			oks.setTitleUrl(url);
			oks.setSiteUrl(url);
		}
		if (!TextUtils.isEmpty(platform)) {
			oks.setPlatform(platform);
		}
		// Applied last, so a loaded article link overrides the url argument for both the title URL
		// and the site URL.
		if (!TextUtils.isEmpty(newsUrl)) {
			oks.setSiteUrl(newsUrl);
			oks.setTitleUrl(newsUrl);
		}

		oks.show(getActivity());
	}

	OnekeyShare oks;

	final void showContent() {
		StringBuilder builder = new StringBuilder();
		builder.append("detail_content_").append(newsContentHtmlStr);
		// The asset base lets relative references in the article HTML resolve to files bundled in
		// the app; loading is then recorded as a read record.
		webView.loadDataWithBaseURL("file:///android_asset/", newsContentHtmlStr, "text/html", "utf-8", "");
		saveNews(newsId);
	}

	/**
	 * 显示评论Dialog
	 */
	private void showReviewDialog() {
		UserManager manager = UserManager.getInstance(getContext().getApplicationContext());
		// The dialog opens only when checkLogin returns true; only non-empty messages it sends are
		// posted.
		if (manager.checkLogin(getActivity())) {
			ReviewDialog reviewDialog = new ReviewDialog();
			reviewDialog.sendListener = new ISend() {

				@Override
				public void onSend(String msg, Bundle data) {
					if (!TextUtils.isEmpty(msg)) {
						sendComment(msg);
					}
				}

			};
			Bundle args = new Bundle();
			args.putInt("type", R.id.review_dialog);
			reviewDialog.setArguments(args);
			reviewDialog.show(getChildFragmentManager(), "review_dialog");
		}
	}

	final void showWebViewError(String s) {
	}

	public void refresh(Bundle data) {
		// The new arguments may change the id, so the favourite icon is refreshed before the swipe
		// indicator shows and the detail is fetched again.
		parseBundle(data);
		changeFavStat(newsId);
		refreshLayout.setRefreshing(true);
		onRefresh();
	}

	public void shareNews() {
		// Shares the title, with the article link attached once the detail has loaded.
		share(null, newsTitle, null, null);
	}

}
