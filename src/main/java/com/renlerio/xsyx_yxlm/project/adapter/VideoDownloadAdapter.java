/*
 * Binds each row of a video-download cursor to a DownloadView. The row shows its picture, title
 * and id, a status label with megabytes done and total, and a progress bar value out of 1000
 * spread across segments. Column indexes are looked up once, in the constructor and again in
 * swapCursor, and are then reused by every bindView call. A column index of -1 means the column is
 * absent, and most steps skip that field.
 */
package com.renlerio.xsyx_yxlm.project.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.xsyx_yxlm.db.VideoDao.VideoEnum;
import com.renlerio.xsyx_yxlm.support.downloadVideo.DownloadView;

public class VideoDownloadAdapter extends CursorAdapter {
	int titleIndex;
	int picUrlIndex;
	int totalSizeIndex;
	int downloadedSizeIndex;
	int videoIdIndex;
	int dbIdIndex;
	int statueIndex;
	int otherIndex;
	int segmentNumIndex;
	int segmentCount;
	/**
	 * Divisor that turns byte counts into megabytes for the progress text.
	 */
	int bytesPerMb = 1024 * 1024;

	public VideoDownloadAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		cacheColumnIndexes(c);
	}

	private void cacheColumnIndexes(Cursor cursor) {
		// Indexes are refreshed only for a non-null, non-empty cursor. Otherwise they keep their
		// previous values, which start at 0.
		if (cursor != null && cursor.moveToFirst()) {
			titleIndex = cursor.getColumnIndex(VideoEnum.TITLE.str);
			picUrlIndex = cursor.getColumnIndex(VideoEnum.PIC_URL.str);
			totalSizeIndex = cursor.getColumnIndex(VideoEnum.TOTAL_SIZE.str);
			downloadedSizeIndex = cursor
					.getColumnIndex(VideoEnum.DOWNLOADED_SIZE.str);
			videoIdIndex = cursor.getColumnIndex(VideoEnum.VIDEO_ID.str);
			dbIdIndex = cursor.getColumnIndex(VideoEnum.DB_ID.str);
			statueIndex = cursor.getColumnIndex(VideoEnum.STATUE.str);
			otherIndex = cursor.getColumnIndex(VideoEnum.OTHER.str);
			segmentNumIndex = cursor.getColumnIndex(VideoEnum.SEGMENT_NUM.str);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		DownloadView dv = (DownloadView) view;
		String picUrl = "";
		String title = "";
		int videoId = 0;
		int statue = 0;
		// Picture, title and video id are sent to the view only when all three columns exist.
		if (picUrlIndex != -1 && titleIndex != -1 && videoIdIndex != -1) {
			picUrl = cursor.getString(picUrlIndex);
			title = cursor.getString(titleIndex);
			videoId = cursor.getInt(videoIdIndex);
			dv.refreshData(picUrl, title, videoId);
		}
		statue = cursor.getInt(statueIndex);
		if (statueIndex != -1) {
			dv.setStatue(statue);
		}
		// status 2: download finished
		if (statue == 2) {
			dv.setPBDes("已完成");
			return;
		}
		long totalSize = 0;
		long downloadSize = 0;
		if (totalSizeIndex != -1 && downloadedSizeIndex != -1) {
			totalSize = cursor.getLong(totalSizeIndex);
			downloadSize = cursor.getLong(downloadedSizeIndex);
		}
		int finish = 0;
		if (otherIndex != -1) {
			// The "other" column must hold an integer string; it is multiplied by the per-segment
			// share of the bar below.
			finish = Integer.parseInt(cursor.getString(otherIndex));
		}
		// For example, 5242880 of 10485760 bytes gives "5.00M/10.00M".
		String progress = String.format("%.2f",
				(double) downloadSize / (double) bytesPerMb);
		progress += "M";
		String size = String.format("/%.2f",
				(double) totalSize / (double) bytesPerMb);
		progress += size;
		progress += "M";
		// Status 3 means paused, -1 failed, 1 downloading and 0 preparing. Any other value is
		// labelled as paused.
		if (!TextUtils.isEmpty(progress)) {
			if (statue == 3) {
				progress = "暂停中.." + progress;
			} else if (statue == -1) {
				progress = "下载失败.." + progress;
			} else if (statue == 1) {
				progress = "下载中.." + progress;
			} else if (statue == 0) {
				progress = "准备数据.." + progress;
			} else {
				progress = "暂停中.." + progress;
			}
		} else {
			progress = "已暂停..";
		}
		dv.setPBDes(progress);
		// When the column is missing, segmentCount keeps whatever value an earlier row left in
		// this field.
		if (segmentNumIndex >= 0) {
			segmentCount = cursor.getInt(segmentNumIndex);
		}
		// Each segment owns 1000/segmentCount of the bar. For example, with 4 segments, 1
		// finished, and 512 of 1024 bytes done, the value is 250 + floor(125) = 375.
		double raw = 1000.0 / segmentCount;
		// A totalSize of 0 skips the update, which avoids dividing by zero.
		if (segmentNumIndex > 0 && totalSize > 0) {
			dv.changePB((int) (finish * raw
					+ (int) Math.floor(raw * downloadSize / totalSize)));
		}
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		DownloadView dv = new DownloadView(context);
		return dv;
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Indexes are recomputed before the parent adapter switches cursors and redraws, so
		// bindView never uses indexes from the old cursor.
		cacheColumnIndexes(newCursor);
		return super.swapCursor(newCursor);
	}
}
