/*
 * Controls downloads through a single shared instance and a static map from video id to
 * DownloadTask. New tasks are put in the map and started, and a completion listener takes them out
 * again. Pause, resume and cancel are passed to the task in the map. A restart for an id with no
 * task in the map rebuilds the task from its stored video row. deleteTask also removes the task's
 * files and its database rows through DownloadDao. The status constants are the values that
 * DownloadDao's completed filter compares against.
 */
package com.renlerio.xsyx_yxlm.project.download;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.project.download.DownloadDao.DbConst;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadManger {
    /**
     * 联网情况变更
     */
    public static final String ACTION_CONNECTIVITY_CHANGE  = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_CHANGE_PROGRESS      = "com.renlerio.xsyx_yxlm.download.changeProgress";
    public static final String ACTION_DOWNLOAD_COMPLETE    = "com.renlerio.xsyx_yxlm.download.taskComplete";
    public static final String ACTION_DOWNLOAD_PAUSED       = "com.renlerio.xsyx_yxlm.download.taskCanceled";
    public static final String ACTION_DOWNLOAD_START       = "com.renlerio.xsyx_yxlm.download.taskStart";
    
    // 下载队列状态
    public static final int    STATUS_SEGMENT_WAIT         = 0;
    public static final int    STATUS_SEGMENT_RUNNING      = 1;
    public static final int    STATUS_SEGMENT_PAUSED       = 2;
    public static final int    STATUS_SEGMENT_COMPLETED    = 3;
    
    // 下载任务状态
    public static final int    STATUS_VIDEO_WAIT           = 0;
    public static final int    STATUS_VIDEO_RUNNING        = 1;
    public static final int    STATUS_VIDEO_PAUSED            = 2;
    public static final int    STATUS_VIDEO_COMPLETED        = 3;
    
    /**
     * Built on the first call to getInstance, using the context passed then. Contexts passed in
     * later calls are ignored.
     */
    private static DownloadManger instance;
    private Context context;
	private DownloadDao dao;
	/**
	 * The map is static, so tasks outlive any single caller. Entries are removed when a task
	 * completes or is deleted.
	 */
	static Map<Integer, DownloadTask> tasks = new HashMap<Integer, DownloadTask>();
    public static DownloadManger getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManger();
            instance.context = context;
            instance.dao = new DownloadDao(context);
        }
        return instance;
    }
    public void addDownloadTask(int id, String ico, String title, String des, String datetime, String m3u8Url) {
        // For an id already in the map, a running task only gets a toast, and any other task is
        // resumed. A second task is never created for the same id.
        if (tasks.containsKey(id)) {
            if (tasks.get(id).isRunning()) {
                Toast.makeText(context, "正在下载该视频", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "继续下载该视频", Toast.LENGTH_LONG).show();
                tasks.get(id).resume();
            }
        } else {
            DownloadTask task = new DownloadTask(context, id, ico, title, des, datetime, m3u8Url);
            // 下载完毕，从队列中删除
            task.addOnDownloadVideoCompleteListener(new DownloadVideoCompleteListener() {
                @Override
                public void onComplete(int id, long vid, long downloaded) {
                    // Removing the task on completion means a later add for this id starts a new
                    // task.
                    tasks.remove(id);
                }
            });
            tasks.put(id, task);
            task.start();
        }
    }
    public void cancelAllTasks() {
        Iterator<Integer> iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            // Each task is cancelled but stays in the map, so restartAllTasks or addDownloadTask
            // can resume it later.
            int id = (Integer) iterator.next();
            DownloadTask task = tasks.get(id);
            task.cancel();
        }
        Toast.makeText(context, "下载已取消", Toast.LENGTH_LONG).show();
    }
	/**
	 * 删除任务并删除已下载的文件
	 * 
	 * @param vid
	 */
	public void deleteTask(int vid) {
		if (vid > 0) {
			// 先停止下载任务
			pauseTask(vid);
			tasks.remove(vid);
			ArrayList<ContentValues> list = dao.findSegments(vid);
			if (null != list) {
				for (ContentValues data : list) {
					String path = data.getAsString(DbConst.TABLE_2_FIELD_FILEPATH);
					String dir = DownloadTask.getDownloadsPath(context);
					// 文件路径不正确或下载目录不正确不能删除
					if (null != path && path.length() > 0 && null != dir && dir.length() > 0 && path.contains(dir)) {
						File file = new File(path);
						// 文件存在且是一个文件，而不是目录
						if (file.exists() && file.isFile()) {
							file.delete();
						}
					}
				}
			}
			// 删除下载的文件后，再删除数据库记录
			dao.deleteVideo(vid);
			Toast.makeText(context, "已删除", Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Counts only tasks reporting isRunning. Cancelled tasks still in the map are not counted.
     */
    public int getActiveTaskCount() {
        int count = 0;
        Iterator<Integer> iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            int id = (Integer) iterator.next();
            DownloadTask task = tasks.get(id);
            if (task.isRunning()) {
                count++;
            }
        }
        return count;
    }
    public boolean hasActiveTasks() {
        return getActiveTaskCount() > 0;
    }
    public boolean isActive(int id) {
        if (id > 0 && tasks.containsKey(id)) {
            return tasks.get(id).isRunning();
        }
        return false;
    }
    /**
     * Does the same cancels as cancelAllTasks but shows no toast.
     */
    public void pauseAllTasks() {
        Iterator<Integer> iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            int id = (Integer) iterator.next();
            DownloadTask task = tasks.get(id);
            task.cancel();
        }
    }
    public void pauseTask(int vid) {
        if (vid > 0 && tasks.containsKey(vid)) {
            DownloadTask task = tasks.get(vid);
            task.cancel();
        }
    }
    public void restartAllTasks() {
        Iterator<Integer> iterator = tasks.keySet().iterator();
        while (iterator.hasNext()) {
            int id = (Integer) iterator.next();
            DownloadTask task = tasks.get(id);
            task.resume();
        }
    }
    public void restartTask(int vid) {
        if (vid > 0) {
            if (tasks.containsKey(vid)) {
                DownloadTask task = tasks.get(vid);
                task.resume();
            } else {
                // findVideo returns null when no stored row has this id. Otherwise the task is
                // rebuilt from its saved icon, title, description, datetime and m3u8 address.
                ContentValues data = dao.findVideo(vid);
                addDownloadTask(vid, data.getAsString(DbConst.TABLE_1_FIELD_ICO),
                    data.getAsString(DbConst.TABLE_1_FIELD_TITLE), data.getAsString(DbConst.TABLE_1_FIELD_DES),
                    data.getAsString(DbConst.TABLE_1_FIELD_DATETIME), data.getAsString(DbConst.TABLE_1_FIELD_M3U8));
            }
        }
    }
}
