/*
 * Loads rows from the video table through VideoDao rather than a content provider, by overriding
 * loadInBackground with the loader's own projection, selection and arguments. By default it
 * returns rows whose title is not "segment" and whose status is not 2.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.xsyx_yxlm.db.VideoDao.VideoEnum;

public class VideoLoader extends CursorLoader {
	VideoDao videoDao;
	String[] projection = new String[] { VideoEnum.DB_ID.str,
			VideoEnum.VIDEO_ID.str, VideoEnum.TITLE.str,
			VideoEnum.DES.str, VideoEnum.PIC_URL.str,
			VideoEnum.DOWNLOADED_SIZE.str, VideoEnum.TOTAL_SIZE.str,
			VideoEnum.OTHER.str, VideoEnum.STATUE.str,
			VideoEnum.FILE_PATH.str, VideoEnum.SEGMENT_NUM.str };
	public String selection = VideoEnum.TITLE.str + "!=? AND "
			+ VideoEnum.STATUE.str + " !=? ";
	public String[] selectionArgs = {"segment", "2"};

	public VideoLoader(Context context) {
		super(context);
		videoDao = VideoDownloadMaster.getInstance().getVideoDao();
	}

	public VideoLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		videoDao = VideoDownloadMaster.getInstance().getVideoDao();
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cu = videoDao.query(projection, selection, selectionArgs);
		return cu;
	}

	@Override
	public void onContentChanged() {

		super.onContentChanged();
	}

	/**
	 * -1 restores the default test, status not 2; 1 selects rows whose status equals 2; other
	 * values leave the query unchanged. The change takes effect on the next load.
	 */
	public void setType(int newStatueTmp) {
		switch (newStatueTmp) {
		case -1:
			selection = VideoEnum.TITLE.str + "!=? AND "
					+ VideoEnum.STATUE.str + " !=? ";
			selectionArgs[1] = "2";
			break;

		case 1:
			selection = VideoEnum.TITLE.str + "!=? AND "
					+ VideoEnum.STATUE.str + " ==? ";
			selectionArgs[1] = "2";
		default:
			break;
		}
	}

}
