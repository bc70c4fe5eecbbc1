/*
 * Shows a menu screen with a version label, a badge counting video download tasks, and rows that
 * either open other screens or run work in place. Every row click lands in onMoreClick, which
 * switches on the view id. The data row and the update row send requests on the shared queue and
 * re-enable their row in the callbacks, while the plain rows only build an Intent that is started
 * at the end. A clickType intent extra can request an automatic click on the data row:
 * handleClickType arms pendingClick and registers a pre-draw listener, and onPreDraw performs the
 * click. onResume refreshes the download badge each time the screen returns.
 */
package com.renlerio.xsyx_yxlm.project.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.renlerio.xsyx_yxlm.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renlerio.xsyx_yxlm.base.LOLConstants;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.MoreNewsActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.ShopActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.SubmitIdeaActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.UpdateNewVer;
import com.renlerio.xsyx_yxlm.project.activity.more.WebViewActivity;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoDownloadActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.request.CheckDataVerRequest;
import com.renlerio.xsyx_yxlm.request.CheckVersionRequest;
import com.renlerio.xsyx_yxlm.support.downloadVideo.DownloadAsync;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class MoreActivity extends BaseActivity implements
		ViewTreeObserver.OnPreDrawListener {
	@InjectView(R.id.tv_ver)
	TextView tv_ver;

	@InjectView(R.id.txt_pop)
	TextView txt_pop;

	@InjectView(R.id.more_data_ll)
	LinearLayout moreDataLL;

	/**
	 * Raised when the data row is clicked. It is lowered on three paths: the early open when data
	 * is current, a refused file path, and a started download.
	 */
	boolean dataChecking = false;

	/**
	 * Reads versionName for the fixed package name. A NameNotFoundException is swallowed, so the
	 * initial value is returned.
	 */
	private String getVersionName() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(
					"com.renlerio.xsyx_yxlm", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	void openWebView() {
		Intent intent = new Intent(this, WebViewActivity.class);
		startActivity(intent);
	}

	/**
	 * Both paths are made canonical, which resolves ".." segments and symlinks, before the prefix
	 * check. The trailing separator stops a sibling folder from matching, for example base /d/a
	 * rejecting /d/ab/x.zip. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String filePath) {
		try {
			String basePath = new File(folder + File.separator)
					.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			String path = new File(filePath).getCanonicalPath();
			return path.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Shared queue taken from AppMaster in onCreate. It must be set before onMoreClick sends a
	 * request.
	 */
	private RequestQueue requestQueue;
	/**
	 * Last clicked row, kept so that onPause can re-enable it if the screen leaves before a
	 * request callback runs.
	 */
	private View clickedView;

	@OnClick({ R.id.more_shop_ll, R.id.more_clear_ll, R.id.more_data_ll,
			R.id.more_news_ll, R.id.more_feedback_ll, R.id.more_about_ll,
			R.id.more_down_ll, R.id.more_update_ll, R.id.more_setting_ll,
			R.id.txt_submit_idea })
	void onMoreClick(final View target) {
		this.clickedView = target;
		Intent intent = null;

		switch (target.getId()) {
		case R.id.more_clear_ll:
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();

			showLongToast("干干净净！");
			break;
		case R.id.more_data_ll:
			showToast("正在检查数据，请耐心等待");
			dataChecking = true;

			// A positive startTag means an earlier check found the data current. In that case the
			// web view opens with no request.
			if (AppDataEnum.INSTANCE.startTag > 0) {
				dataChecking = false;
				openWebView();
				return;
			} else {
				// Disabling the row blocks repeat requests until a callback or onPause enables it
				// again.
				target.setEnabled(false);

				String url = GlobleVar.createApiUrlAddress("Portal/ziliao");
				CheckDataVerRequest request = new CheckDataVerRequest(url,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								target.setEnabled(true);
								// A null response is handled like current data: the web view opens
								// with the existing files.
								if (response == null) {
									openWebView();
								} else {
									// Only a response with a download key starts a fetch. The zip
									// is saved as Data_PATH/<version>.zip, with version defaulting
									// to 1; for example, version 3 gives Data_PATH/3.zip.
									if (response.has("download")) {
										String version = response.optString(
												"version", "1");
										String downUrl = response
												.optString("zip");
										String filePath = LOLConstants.Data_PATH
												+ File.separator
												+ version + ".zip";
										// version comes from the response, so a value such as ../x
										// would place the file outside Data_PATH. Such a path is
										// refused, and the web view opens instead of a download.
										if (!isInsideFolder(
												LOLConstants.Data_PATH,
												filePath)) {
											dataChecking = false;
											openWebView();
											return;
										}
										// The download starts before the dialog exists. The dialog
										// is then handed to the task through addDialog.
										final DownloadAsync async = new DownloadAsync(
												true);
										async.execute(filePath, downUrl);

										View view = LayoutInflater
												.from(MoreActivity.this)
												.inflate(
														R.layout.cos_toast_progress,
														null);
										AlertDialog.Builder builder = new AlertDialog.Builder(
												MoreActivity.this);
										builder.setTitle("正在更新资料站,请稍后...\n（建议用WIFI网络更新）");
										builder.setView(view);
										// Cancel dismisses the dialog and also cancels the task.
										builder.setNegativeButton(
												R.string.cancel,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														async.cancel();
													}
												});

										// The positive button only dismisses the dialog, so the
										// download keeps running.
										builder.setPositiveButton(
												"后台更新",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										AlertDialog dialog = builder.create();
										dialog.show();
										async.addDialog(dialog);

										dataChecking = false;
									} else {
										// 数据是最新的，直接打开即可
										AppDataEnum.INSTANCE.startTag = 1;
										openWebView();
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network error the row is re-enabled and the web view still
								// opens with the existing data.
								target.setEnabled(true);
								openWebView();
							}
						});
				requestQueue.add(request);
				requestQueue.start();
			}

			break;
		case R.id.more_update_ll:
			// A null response and an error both show the same up-to-date toast. Otherwise the apk
			// and info values build an UpdateNewVer dialog.
			target.setEnabled(false);

			CheckVersionRequest request = new CheckVersionRequest(
					new Response.Listener<JsonObject>() {
						@Override
						public void onResponse(JsonObject response) {
							target.setEnabled(true);
							if (response == null) {
								showToast("已是最新版本");
							} else {
								String url = response.get("apk").getAsString();
								String message = response.get("info")
										.getAsString();
								UpdateNewVer updateNewVer = new UpdateNewVer(
										MoreActivity.this, message, url);
								updateNewVer.showAlertDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							target.setEnabled(true);
							showToast("已是最新版本");
						}
					});
			requestQueue.add(request);
			requestQueue.start();
			break;
		case R.id.more_shop_ll:
			intent = new Intent(MoreActivity.this, ShopActivity.class);
			break;
		case R.id.more_news_ll:
			intent = new Intent(MoreActivity.this, MoreNewsActivity.class);
			break;
		case R.id.txt_submit_idea:
			intent = new Intent(MoreActivity.this, SubmitIdeaActivity.class);
			break;
		case R.id.more_down_ll:// 视频下载
			intent = new Intent(MoreActivity.this, VideoDownloadActivity.class);
			intent.putExtra("url", GlobleVar.host("http://www.portal.example/client/about.html"));
			intent.putExtra("title", "视频下载");
			break;
		case R.id.more_setting_ll:
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url",
					GlobleVar.host("http://www.portal.example/client/apps_androd.html"));
			break;
		case R.id.more_about_ll:
			intent = new Intent(MoreActivity.this, MyWebActivity.class);
			intent.putExtra("url", GlobleVar.host("http://www.portal.example/client/about.html"));
			intent.putExtra("title", "关于我们");
			break;
		}
		// The clear, data and update cases leave intent null, so only the navigation rows reach
		// startActivity here.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.activity_more, false);
		ButterKnife.inject(this);
		// When showShop is false, the shop row is hidden. Its listener stays attached, but a row
		// with visibility GONE cannot be tapped.
		if (!LoLApplication.showShop) {
			findViewById(R.id.more_shop_ll).setVisibility(View.GONE);
		}
		requestQueue = AppMaster.INSTANCE.getQueue();

		super.setButtonInfo(null, "更多", null);
		tv_ver.setText("当前版本 \t" + getVersionName() + "V");

		handleClickType(getIntent());

	}

	/**
	 * pendingClick tells onPreDraw that a requested click is waiting. clickType holds the
	 * requested action.
	 */
	boolean pendingClick = false;
	String clickType;

	/**
	 * Called from both onCreate and onNewIntent, so a reused activity also acts on a fresh
	 * clickType. An empty or missing extra leaves pendingClick unchanged.
	 */
	private void handleClickType(Intent intent) {
		clickType = intent.getStringExtra("clickType");
		if (!TextUtils.isEmpty(clickType)) {
			pendingClick = true;
			// The click is deferred until the data row's next pre-draw pass.
			moreDataLL.getViewTreeObserver().addOnPreDrawListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleClickType(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Re-enables the last clicked row, so a row disabled by a pending request is not left
		// stuck when the user navigates away.
		if (this.clickedView != null) {
			this.clickedView.setEnabled(true);
		}
	}

	@Override
	public boolean onPreDraw() {
		// onPreDraw runs before each draw while registered. pendingClick limits the action to one
		// click per request. Only zi_liao_zhan maps to a click; any other value just clears the
		// flag.
		if (pendingClick) {
			if (TextUtils.equals(clickType, "zi_liao_zhan")) {
				moreDataLL.performClick();
			}
			pendingClick = false;
		}

		// Returning true lets the current frame draw.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge shows the task count from VideoDownloadMaster; for example, 2 tasks display
		// "2". A count of zero hides the badge.
		int count = VideoDownloadMaster.getInstance().getTaskCount();
		if (count > 0) {
			txt_pop.setText(String.valueOf(count));
			txt_pop.setVisibility(View.VISIBLE);
		} else {
			txt_pop.setVisibility(View.GONE);
		}
	}
}
