/*
 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
 * creates it. Every message is ignored once the activity is finishing; DETAIL_LOADED fills the
 * screen and copies missing download data into the offer.
 */
package org.calnovia.score.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.calnovia.score.sdk.download.AdDownloader;
import org.calnovia.score.sdk.util.PackageChecker;
import org.calnovia.score.sdk.widget.WidgetStrings;

/**
 * Messages to DetailActivity: the detail arrived (0), the request failed (1), and the
 * download started or failed (AdDownloader).
 */
class UiHandler extends Handler {
	/**
	 * 0 and 1 stay clear of AdDownloader's 2 and 3, since both sets reach this one handler.
	 */
	static final int DETAIL_LOADED = 0;
	static final int DETAIL_FAILED = 1;

	private final DetailActivity activity;

	UiHandler(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
			case DETAIL_LOADED:
				showDetail();
				break;
			case DETAIL_FAILED:
				Toast.makeText(activity, "服务器忙..稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case AdDownloader.DOWNLOAD_STARTED:
				Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
				break;
			case AdDownloader.DOWNLOAD_FAILED:
				Toast.makeText(activity, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	private void showDetail() {
		// The message carries no data; the detail is read from the DetailSDK singleton.
		activity.detailInfo = DetailSDK.getInstance(activity).getDetailInfo();
		if (activity.detailInfo == null || activity.wallInfo == null) {
			return;
		}
		// The wall entry may lack what only the detail carries.
		if (TextUtils.isEmpty(activity.wallInfo.downloadUrl)) {
			// Filled only when empty, so values the wall entry already has win over the detail's.
			activity.wallInfo.downloadUrl = activity.detailInfo.downloadUrl;
		}
		if (TextUtils.isEmpty(activity.wallInfo.packageName)) {
			activity.wallInfo.packageName = activity.detailInfo.packageName;
		}
		// Every WallListView child gets the detail, and statusHolder ends up as the last one's.
		for (int i = 0; i < activity.contentLayout.getChildCount(); i++) {
			View child = activity.contentLayout.getChildAt(i);
			if (child instanceof WallListView) {
				WallListView wallView = (WallListView) child;
				wallView.showDetail(activity.detailInfo);
				activity.statusHolder = wallView.getStatusHolder();
			}
		}
		// The install check uses the package name, possibly just copied from the detail.
		if (activity.statusHolder != null) {
			activity.statusHolder.statusText.setText(PackageChecker.isInstalled(activity, activity.wallInfo.packageName)
					? WidgetStrings.installedLabel : WidgetStrings.installLabel);
		}
	}
}
