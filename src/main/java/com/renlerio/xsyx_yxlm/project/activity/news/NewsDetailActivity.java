/*
 * Shows one news article. onCreate reads the article id, link and summary from the launching
 * Intent and loads an HTML template from assets. It then fetches the article JSON through
 * ActivityUtils.doAsync, fills the template's 【title】, 【datetime】 and 【body】 markers, and renders
 * the result in the WebView. Links tapped inside the page go through handleUrl, which maps custom
 * schemes to the photo viewer, an external viewer or ParseXSObj. A checkbox mirrors whether the
 * article is saved in the local News table, and collectionId holds the saved row key or -1.
 * Comments are posted on the shared Volley queue, identified by the session sid or a guest name.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.manager.ParseXSObj;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.activity.more.PhotoActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.LoginActivity;
import com.renlerio.xsyx_yxlm.project.async.ActivityUtils;
import com.renlerio.xsyx_yxlm.project.async.Callback;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.project.database.News;
import com.renlerio.xsyx_yxlm.project.database.NewsDao;
import com.renlerio.xsyx_yxlm.support.share.XSShare;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	@InjectView(R.id.et_comment)
	EditText reviewET;
	@InjectView(R.id.wv_content)
	WebView mWebView;
	private WebSettings webSettings;
	ProgressBar progressBar;
	String newsUrl;
	private String requestTag = NewsDetailActivity.class.getSimpleName();
	/**
	 * Key of this article's saved News row, or -1 when it is not saved; onCreate sets it from the
	 * database and onCheckedChanged keeps it in step.
	 */
	private long collectionId = -1;
	private News news;
	String newsId;
	JSONObject detailObject;
	private String newsSummary;
	private String userSid;
	private String deviceNumber;
	private ImageView guideView;
	String newsTitle;
	OnekeyShare oneKeyShare;
	private ParseXSObj articleParser;
	RequestQueue requestQueue;
	private String linkUrl;
	private CheckBox collectCheckBox;
	String pageTemplate;

	// Handles the custom link schemes used inside the article page
	private boolean handleUrl(String url) {
		if (url.startsWith("saveto://")) {
			Intent intent = new Intent();
			final String[] imgs = new String[] { url.replaceAll("saveto://",
					"http://") };
			intent.putExtra("url_array", imgs);
			intent.setClass(this, PhotoActivity.class);
			startActivity(intent);
		} else if (url.startsWith("jumpto://")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url.replaceAll("jumpto://", "http://")));
			startActivity(intent);
		} else if (url.startsWith("http")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} else if (url.startsWith("articleclick://")) {
			try {
				JSONObject object = new JSONObject(url.replace(
						"articleclick://", ""));
				// The parser is created on first use and reused for later clicks.
				if (articleParser == null)
					articleParser = new ParseXSObj(this);
				articleParser.parseData(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 1 closes the page; 0 opens CommentListActivity for the same article id.
	 */
	@Override
	protected final void handleTitleButton(int which) {
		if (which == 1) {
			finish();
		} else if (which == 0) {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("id", newsId);
			startActivity(intent);
		}
	}

	@OnClick(R.id.btn_comment)
	public void newsDetailOnClick(View view) {

		switch (view.getId()) {
		case R.id.btn_comment:
			// Appending "" turns the Editable into a String. Empty input only shakes the field,
			// and no request is sent.
			String content = reviewET.getText() + "";
			if (TextUtils.isEmpty(content)) {
				Animation anim = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake_x);
				reviewET.startAnimation(anim);
				return;
			} else {
				// The field is cleared before sending, and the error listener puts rawContent
				// back. If newsId is missing below, the cleared text is not restored.
				reviewET.setText("");
			}
			if (TextUtils.isEmpty(newsId)) {
				return;
			}
			final String rawContent = content;
			String guestName = DateEnum.INSTANCE.gusterName;
			// Name and content are URL-encoded because they become path segments; for example "a
			// b" becomes "a+b". If encoding throws, the raw values are used.
			try {
				if (!TextUtils.isEmpty(guestName))
					guestName = URLEncoder.encode(guestName, "UTF-8");
				content = URLEncoder.encode(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(reviewET.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			String resourceApi = "Comment/article_comment_add";
			// Identity priority is the session sid, then the guest name. With neither, the user is
			// sent to LoginActivity and nothing is posted.
			if (!TextUtils.isEmpty(userSid)) {
				resourceApi = resourceApi + "/sid/" + userSid;
			} else if (TextUtils.isEmpty(guestName)) {
				showToast("请登录后评论");
				startActivity(new Intent(this, LoginActivity.class));
				return;
			} else {
				resourceApi = resourceApi + "/guestname/" + guestName;
			}
			if (!TextUtils.isEmpty(deviceNumber)) {
				resourceApi = resourceApi + "/code/" + deviceNumber;
			}
			// With sid "abc", device "d1", content "hi" and id "7", the path becomes
			// Comment/article_comment_add/sid/abc/code/d1/content/hi/id/7 before
			// createApiUrlAddress turns it into the full API URL.
			resourceApi = resourceApi + "/content/" + content;
			resourceApi = resourceApi + "/id/" + newsId;
			resourceApi = GlobleVar.createApiUrlAddress(resourceApi, true);
			JsonObjRequest request = new JsonObjRequest(resourceApi,
					new Listener<Object>() {

						@Override
						public void onResponse(Object response) {
							JsonObject resp = (JsonObject) response;
							if (resp != null) {
								try {
									// Shows the server's "msg" text as the result of the post.
									showToast(resp.get("msg").getAsString());
								} catch (JsonParseException e) {
									e.printStackTrace();
								}
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("评论失败，请重试");
							reviewET.setText(rawContent);
						}
					});
			// The tag is requestTag, so these requests can be cancelled as a group on the shared
			// queue.
			requestQueue.add(request.setTag(requestTag));
			requestQueue.start();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A row is inserted only while collectionId is negative, so repeated checks cannot add
		// duplicates. Unchecking deletes only a positive key, then resets it to -1. db is closed
		// after each operation.
		if (isChecked) {
			News news = this.news;

			String newsId = this.newsId;
			String newsSummary = this.newsSummary;
			news = new News(null, newsId, newsSummary, "-1");
			if (this.collectionId < 0) {
				this.collectionId = initDB(this).getNewsDao().insert(news);
				db.close();
			}
		} else {
			if (this.collectionId > 0) {
				initDB(this).getNewsDao().deleteByKey(this.collectionId);
				this.collectionId = -1;
				db.close();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_guide:
			guideView.setVisibility(View.GONE);
			break;
		case R.id.tv_collect:
			// A click on tv_collect also reaches this handler; it stores the summary in the
			// "news_collections" preference, separately from the database change made by
			// onCheckedChanged.
			GlobleVar.setPref(this.getApplicationContext(),
					"news_collections", newsSummary);
			break;
		case R.id.tv_share:
			// The share dialog is built once and then reused. Title and URL are filled from the
			// loaded article, so they stay null until loading completes.
			if (oneKeyShare == null) {
				oneKeyShare = new XSShare().initOneKeyShare(true);
			}
			oneKeyShare.setText(newsTitle);
			oneKeyShare.setTitleUrl(newsUrl);
			oneKeyShare.show(this);
			break;
		}
		// The base class runs after the local cases, for every view.
		super.onClick(view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.news_content);
		ButterKnife.inject(this);
		guideView = (ImageView) findViewById(R.id.bt_guide);
		findViewById(R.id.tv_share).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		collectCheckBox = (CheckBox) findViewById(R.id.tv_collect);
		guideView.setOnClickListener(this);
		collectCheckBox.setOnClickListener(this);
		
		Intent intent = getIntent();
		this.newsId = intent.getStringExtra("id");
		linkUrl = intent.getStringExtra("url");
		newsSummary = intent.getStringExtra("newsSummary");

		setButtonInfo("返回", "详细", null);
		webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Content-provider access is enabled only on API 11 and later, where the setter exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setAllowContentAccess(true);
		}
		webSettings.setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView
		.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						progressBar.setProgress(newProgress);
						super.onProgressChanged(view, newProgress);
					}

					// Left empty, so requests to show a custom view are ignored.
					@Override
					public void onShowCustomView(View view,
							CustomViewCallback callback) {
					}
				});
		mWebView.setWebViewClient(new WebViewClient() {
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
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// All navigation is routed to handleUrl.
				return handleUrl(url);
			}
		});
		
		try{
			// Reads the template one byte at a time into a growable buffer, then decodes it as
			// UTF-8. If this fails, pageTemplate stays null and the fill step below throws; that
			// error is caught and logged.
			ByteArrayBuffer contents = new ByteArrayBuffer(500);
			InputStream is = getAssets().open("content_template.html");
			int i;
			while ((i = is.read()) != -1) {
				contents.append(i);
			}
			pageTemplate = EncodingUtils.getString(contents.toByteArray(), "utf-8");
		}catch(IOException e){
			e.printStackTrace();
		}
		
		if(TextUtils.isEmpty(newsId)){
			showToast("数据不完整，无法加载");
		}else{
			ActivityUtils.doAsync(this, null, "正在加载数据，请稍候...", new Callable<JSONObject>() {
				public JSONObject call() {
					JSONObject detailObject = null;
					try {
						// title and datetime are required (getString throws); content and url fall
						// back to empty strings.
						String response = connServerForResult("Portal/p_detail/id/"
								+ newsId);
						detailObject = new JSONObject(response);
						String content = detailObject.optString("content");
						newsTitle = detailObject.getString("title");
						newsUrl = detailObject.optString("url");
						pageTemplate = pageTemplate.replace("【title】", newsTitle);
						pageTemplate = pageTemplate.replace("【datetime】", detailObject.getString("datetime"));
						// Removes every "-placeholder" substring from the body, so
						// "img-placeholder" becomes "img".
						pageTemplate = pageTemplate.replace("【body】", content.replaceAll("-placeholder", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If parsing succeeded but a later step threw, the parsed object is still
					// returned, and the template is rendered as far as it was filled.
					return detailObject;
				}
			}, new Callback<JSONObject>() {
				public void onCallback(JSONObject result){
					if (result != null) {
						detailObject = result;
						// A missing commentnum counts as 0; a count of 3 labels the title button
						// "3 评", otherwise it reads "评论".
						int commentNum = Integer.parseInt(result.optString(
								"commentnum", "0"));
						if (commentNum > 0) {
							layout.setButtonTypeAndInfo("返回", "详细", commentNum + " 评");
						} else {
							layout.setButtonTypeAndInfo("返回", "详细", "评论");
						}
						// The asset base URL lets relative links in the template resolve to
						// bundled files.
						mWebView.loadDataWithBaseURL("file:///android_asset/",
								pageTemplate, "text/html", "utf-8", null);
					}
				}
			}, null, false);
		}
		
		boolean isSelected = false;
		String id2 = this.newsId;
		String summary = "0";
		// Finds saved rows for this id whose NewsData is not "0"; the key of the first match
		// becomes collectionId.
		List<News> list = initDB(this).getNewsDao().queryBuilder()
				.where(NewsDao.Properties.NewsId.eq(id2), NewsDao.Properties.NewsData.notEq(summary)).list();
		db.close();
		
		if (list.isEmpty()) {
			this.collectionId = -1;
		} else {
			isSelected = true;
			this.collectionId = list.get(0).getId();
		}
		this.collectCheckBox.setChecked(isSelected);
		// The listener is attached only after the initial setChecked, so restoring the saved state
		// does not insert or delete anything.
		this.collectCheckBox.setOnCheckedChangeListener(this);


		UserManager userManager = UserManager.getInstance(getApplicationContext());
		// Comment posting reads sid, device number and queue, all of which are set only at the end
		// of onCreate.
		userSid = userManager.getSid();
		deviceNumber = GlobleVar.getDeviceNumber(getApplicationContext());
		requestQueue = AppMaster.INSTANCE.getQueue();
	}

	@Override
	protected void onPause() {
		// Pauses the WebView's processing along with the activity.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guide overlay is shown once per AppManager instance; clearing isFirst stops later
		// pages from showing it, and tapping it hides it.
		if(AppManager.getInstance().isFirst){
			guideView.setVisibility(View.VISIBLE);
			AppManager.getInstance().isFirst = false;
		}
	}
}
