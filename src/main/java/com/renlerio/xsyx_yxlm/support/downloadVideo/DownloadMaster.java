/*
 * Holds one process-wide object with the application context, a copied list of DownloadInfo
 * records and a map of VideoDownloadTask by string key; getInstance builds it once from whichever
 * context comes first.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadMaster {
    public static final int State_NeverStart = -1;
    public static final int State_Prepare = 0;
    public static final int State_Running = 1;
    public static final int State_Paused = 2;
    public static final int State_Success = 3;
    public static final int State_Delete = 4;
    private static DownloadMaster instance;
    private Context context;
    public DownloadMaster(Context context) {
        // The application context is kept, so holding this singleton does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
            taskQueue = new HashMap<>();
    }
    public static DownloadMaster getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadMaster(context);
        }
        return instance;
    }
    /**
     * Returns the stored list itself, which is null until setData runs.
     */
    public ArrayList<DownloadInfo> getAll() {
        return downloadArray;
    }
    public ArrayList<DownloadInfo> downloadArray;
    public void setData(ArrayList<DownloadInfo> infos) {
        this.downloadArray = new ArrayList<>(infos);
    }

    public void start(DownloadInfo info) {

    }
    public void delete(DownloadInfo info) {

    }
    public void pause(DownloadInfo info) {

    }
    public HashMap<String,VideoDownloadTask> taskQueue;


}
