/*
 * Coordinates video downloads through one lazily created instance. addTask and restart create a
 * VideoDownloadTask, and run queues it and starts a thread that calls its blocking start(); that
 * thread removes the entry when start() returns. stopTask and stopAll take tasks out of the queue
 * first, so a later restart can queue a new task at once. Queue access happens under the
 * instance's monitor. startAll reads the database outside that monitor and then restarts each id,
 * with each restart taking the lock on its own.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.database.Cursor;

import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.xsyx_yxlm.db.VideoDao.VideoEnum;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide owner of the video download table and of the running VideoDownloadTasks, keyed by
 * downloadId (the VIDEO_ID column). Each task runs its blocking start() on its own thread and
 * leaves the queue when that returns, so the queue holds only tasks still working.
 */
public class VideoDownloadMaster {
	private static VideoDownloadMaster instance;

	private VideoDao videoDao;
	/**
	 * Holds at most one task per downloadId; every read and write happens under this object's
	 * lock.
	 */
	private final HashMap<Integer, VideoDownloadTask> taskQueue = new HashMap<Integer, VideoDownloadTask>();

	private VideoDownloadMaster() {
	}

	public static synchronized VideoDownloadMaster getInstance() {
		if (instance == null) {
			instance = new VideoDownloadMaster();
		}
		return instance;
	}

	/**
	 * Created on first use with the application context, so LoLApplication.onCreate must have run.
	 */
	public synchronized VideoDao getVideoDao() {
		if (videoDao == null) {
			videoDao = new VideoDao(LoLApplication.AppLicationEnum.INSTANCE.mContext);
		}
		return videoDao;
	}

	/**
	 * Starts a fresh download of info.url. The task itself fetches the playlist and inserts the
	 * main row and one row per segment, so no row is written here. A video already queued is left
	 * alone; one that already has rows is resumed from them instead of inserted twice.
	 */
	public synchronized void addTask(DownloadInfo info) {
		if (info == null || taskQueue.containsKey(info.downloadId)) {
			return;
		}
		// Existing rows mean the id was downloaded before, so it is resumed rather than given a
		// second set of rows.
		if (hasRows(info.downloadId)) {
			restart(info.downloadId);
			return;
		}
		run(new VideoDownloadTask(info), info.downloadId);
	}

	/**
	 * @return the number of tasks still downloading
	 */
	public synchronized int getTaskCount() {
		return taskQueue.size();
	}

	/**
	 * Resumes every video whose main row is not finished (status other than 2).
	 */
	public void startAll() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Segment rows are titled "segment" and are skipped. A main row with status 0 or 3
		// qualifies, but status 2 does not. The IS NULL branch keeps rows with no title, because
		// NULL != ? is never true in SQL.
		Cursor cursor = getVideoDao().query(new String[] { VideoEnum.VIDEO_ID.str },
				"(" + VideoEnum.TITLE.str + " IS NULL OR " + VideoEnum.TITLE.str + "!=?) AND "
						+ VideoEnum.STATUE.str + "!=?", new String[] { "segment", "2" });
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				// Duplicate ids are dropped so each video is restarted only once.
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		} finally {
			cursor.close();
		}
		// Each restart takes the lock on its own, so other calls can run between them.
		for (int id : ids) {
			restart(id);
		}
	}

	/**
	 * Stops every queued task; each writes status 3 and ends after its current read.
	 */
	public synchronized void stopAll() {
		for (VideoDownloadTask task : taskQueue.values()) {
			stop(task);
		}
		// After the clear, each worker thread's identity check finds no entry, so it removes
		// nothing.
		taskQueue.clear();
	}

	/**
	 * Resumes the video from its stored rows. Does nothing while a task for it is queued.
	 */
	public synchronized void restart(int downloadId) {
		if (taskQueue.containsKey(downloadId)) {
			return;
		}
		// The URL "restart" makes VideoDownloadTask.start() resume from the database.
		run(new VideoDownloadTask("restart", downloadId), downloadId);
	}

	public synchronized void stopTask(int downloadId) {
		// Removed first, so the finishing thread's identity check finds a different entry or none
		// and leaves the queue alone.
		VideoDownloadTask task = taskQueue.remove(downloadId);
		if (task != null) {
			stop(task);
		}
	}

	/**
	 * A resume that found no rows has nulled its DownloadInfo, and stop() would then throw.
	 */
	private static void stop(VideoDownloadTask task) {
		if (task.getDownloadInfo() != null) {
			task.stop();
		}
	}

	/**
	 * Stops the video's task and deletes its main row and segment rows, which all share VIDEO_ID.
	 * Downloaded files are left on disk.
	 */
	public synchronized void deleteTaskDB(int videoId) {
		stopTask(videoId);
		// Deleting by VIDEO_ID removes the main row and all segment rows in one statement.
		getVideoDao().delete(VideoEnum.VIDEO_ID.str + "=?",
				new String[] { String.valueOf(videoId) });
	}

	/**
	 * Called by a task once all its segments are done.
	 */
	public synchronized void removeSuccessThread(int downloadId) {
		taskQueue.remove(downloadId);
	}

	private boolean hasRows(int videoId) {
		Cursor cursor = getVideoDao().query(new String[] { VideoEnum.DB_ID.str },
				VideoEnum.VIDEO_ID.str + "=?", new String[] { String.valueOf(videoId) });
		try {
			// moveToFirst is true when at least one row exists, and the cursor is closed either
			// way.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Queues the task and runs it on a new thread. When start() returns (finished, stopped or
	 * failed) the task leaves the queue, unless a newer task has already replaced it.
	 */
	private void run(final VideoDownloadTask task, final int downloadId) {
		// put would replace an earlier task with the same id; every caller checks containsKey
		// first under the same lock.
		taskQueue.put(downloadId, task);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.start();
				} finally {
					synchronized (VideoDownloadMaster.this) {
						// This compares identity: if stopTask followed by restart has already
						// queued a newer task under this id, the old thread must not remove it.
						if (taskQueue.get(downloadId) == task) {
							taskQueue.remove(downloadId);
						}
					}
				}
			}
		}, "video-download-" + downloadId).start();
	}
}
