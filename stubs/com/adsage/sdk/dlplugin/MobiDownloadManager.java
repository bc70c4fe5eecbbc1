// Plain stand-in for the adsage download plugin's manager: keeps its settings in fields, starts no
// downloads, holds no tasks and never throws.
package com.adsage.sdk.dlplugin;

import android.content.Context;

import org.json.JSONObject;

public class MobiDownloadManager {

    private static MobiDownloadManager instance;

    private Context context;
    private boolean clickAble;
    private boolean showToast;
    private DownLoadCallback downLoadCallback;

    private MobiDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized MobiDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new MobiDownloadManager(context);
        } else if (instance.context == null) {
            instance.context = context;
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Whether tapping a download notification is handled. Stored only. */
    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    /** Whether download toasts are shown. Stored only. */
    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /** Stored only; no download ever starts, so it is never called. */
    public void setDownLoadCallback(DownLoadCallback callback) {
        this.downLoadCallback = callback;
    }

    /** Starts no download and returns null: there is no task. */
    public DownloadTask postTask(String url, String cnname, String packageName, JSONObject extra) {
        return null;
    }

    /** No task is kept, so there is none to return. */
    public DownloadTask getDownloadedTaskInfo(long taskId) {
        return null;
    }

    /** Posts no notifications, so there is none to remove. */
    public void removeNotification(long taskId) {
    }

    /** Posts no notifications, so there is none to remove. */
    public void removeNotification(String packageName) {
    }

    /** Registers no receivers, so there is none to unregister. */
    public void unRegisterAllBroadCastReceiver() {
    }
}
