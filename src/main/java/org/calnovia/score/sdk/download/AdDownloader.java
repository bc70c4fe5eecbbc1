/*
 * download() queues an offer's APK with DownloadManager, records the download id in
 * DownloadRegistry, updates the offer's state and registers a completion receiver. That receiver
 * ignores other downloads, unregisters itself on its own broadcast, asks finishedPath for the file
 * and either installs it or marks the offer failed. The handler hears only start and failure.
 */
package org.calnovia.score.sdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.lib.basic.utils.Utils;

import org.calnovia.score.download.DownloadRegistry;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * Downloads the APK of an offer with Android's DownloadManager and opens the installer when
 * it is done. Tells the handler DOWNLOAD_STARTED or DOWNLOAD_FAILED (arg1 = offer id).
 */
public class AdDownloader {
	public static final int DOWNLOAD_STARTED = 2;
	public static final int DOWNLOAD_FAILED = 3;

	private final Handler handler;

	private AdDownloader(Handler handler) {
		this.handler = handler;
	}

	public static AdDownloader forHandler(Handler handler) {
		return new AdDownloader(handler);
	}

	public void download(Context ctx, final WallInfo wallInfo) {
		// The id as text is both the registry key and part of the file name: offer 42 is saved as
		// offer_42.apk in Downloads.
		final String key = String.valueOf(wallInfo.id);
		if (ctx == null || TextUtils.isEmpty(wallInfo.downloadUrl)) {
			wallInfo.state = WallInfo.STATE_FAILED;
			notify(DOWNLOAD_FAILED, wallInfo.id);
			return;
		}
		// The receiver is registered on the application context, so it keeps working after the
		// calling screen closes.
		final Context app = ctx.getApplicationContext();
		final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		final long downloadId;
		// Building or enqueuing the request can throw, for example on a URL that is not http or
		// https; any exception is treated as a failed download.
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(wallInfo.downloadUrl));
			request.setTitle(TextUtils.isEmpty(wallInfo.title) ? wallInfo.packageName : wallInfo.title);
			request.setMimeType("application/vnd.android.package-archive");
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "offer_" + key + ".apk");
			downloadId = dm.enqueue(request);
		} catch (Exception e) {
			Logger.error("[ERR]", "download: " + e);
			wallInfo.state = WallInfo.STATE_FAILED;
			notify(DOWNLOAD_FAILED, wallInfo.id);
			return;
		}
		wallInfo.state = WallInfo.STATE_DOWNLOADING;
		DownloadRegistry.downloads.put(key, downloadId);
		notify(DOWNLOAD_STARTED, wallInfo.id);

		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_DOWNLOAD_COMPLETE is sent for every finished download in the system, so
				// the id decides whether this broadcast belongs to this request.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				app.unregisterReceiver(this);
				String path = finishedPath(dm, downloadId);
				// Only failure drops the registry entry; after success the entry stays.
				if (path == null) {
					wallInfo.state = WallInfo.STATE_FAILED;
					DownloadRegistry.downloads.remove(key);
					AdDownloader.this.notify(DOWNLOAD_FAILED, wallInfo.id);
				} else {
					wallInfo.state = WallInfo.STATE_DONE;
					Utils.installApk(path, app);
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/** The local file of a successful download, else null. */
	private static String finishedPath(DownloadManager dm, long downloadId) {
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c == null) {
			return null;
		}
		try {
			if (c.moveToFirst()
					&& c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
				String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				return uri == null ? null : Uri.parse(uri).getPath();
			}
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * arg1 carries the offer id and arg2 is always 0; with no handler the notice is dropped.
	 */
	private void notify(int what, int adId) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, adId, 0));
		}
	}
}
