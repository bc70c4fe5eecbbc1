/*
 * Writes the result into the shared sdk.info field before posting DETAIL_LOADED, so the handler
 * finds it set when the message arrives.
 */
package org.calnovia.score.sdk.view;

import android.content.Context;

import org.calnovia.score.sdk.widget.DetailInfo;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * Fetches the details of one offer off the UI thread and tells DetailSDK's handler
 * UiHandler.DETAIL_LOADED (detailFromServer itself sends the error message).
 */
class DetailLoadTask implements Runnable {
	private final DetailSDK sdk;
	private final Context context;
	private final WallInfo wallInfo;

	DetailLoadTask(DetailSDK sdk, Context context, WallInfo wallInfo) {
		this.sdk = sdk;
		this.context = context;
		this.wallInfo = wallInfo;
	}

	@Override
	public void run() {
		DetailInfo result = sdk.detailFromServer(context, wallInfo.id);
		// An interrupted thread drops the result, so a cancelled load neither replaces info nor
		// posts a message.
		if (result == null || Thread.currentThread().isInterrupted()) {
			return;
		}
		sdk.info = result;
		if (sdk.mHandler != null) {
			sdk.mHandler.sendEmptyMessage(UiHandler.DETAIL_LOADED);
		}
	}
}
