package com.jalvatia.v4.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.jalvatia.v4.http.HttpParams;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfigSyncManager {

    static final String logTag = "CocoData_" + ConfigSyncManager.class.getSimpleName();
    static int syncInterval = 900000;
    private static int minSyncInterval = 600000;
    private DeviceInfo deviceInfo = null;
    private Context context = null;
    Handler handler = null;
    Map<String, ConfigListener> callbacks = new HashMap<String, ConfigListener>();

    private static ConfigSyncManager instance = null;

    private ConfigSyncManager(Context context) {
        this.context = context;
        this.deviceInfo = DeviceInfo.getInstance(context);
    }

    protected static ConfigSyncManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (ConfigSyncManager.class) {
                if (instance == null) {
                    instance = new ConfigSyncManager(context);
                }
            }
        }
        return instance;
    }

    // Also stores the current time as the last sync time once a previous one exists
    private boolean shouldSync() {
        boolean sync = true;
        Date now = null;
        Date old = null;
        long milliseconds = System.currentTimeMillis();
        long time = prefs().getLong("coco_sync_time", 0);

        if (time != 0) {
            try {
                now = new Date(milliseconds);
                old = new Date(time);
                long diff = now.getTime() - old.getTime();
                sync = (diff > minSyncInterval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sync = false;
            }
            SharedPreferences.Editor editor = edit2();
            editor.putLong("coco_sync_time", milliseconds);
            editor.commit();
            String msg = (new StringBuilder("sync=")).append(sync ? "true" : "false").toString();
        }
        return sync;
    }

    /**
     * 定时同步所有AppId的
     * 配置信息
     */
    protected void syncAll() {
        if (this.shouldSync()) {
            for (Object obj : this.callbacks.keySet()) {
                String appId = obj.toString();
                String key1 = "sync timer appId = " + appId;
                this.syncApp(appId);
            }
        }
    }

    /**
     * 查询指定AppId的配置信息
     */
    protected void syncApp(final String appId) {
        String property = deviceInfo.getAppInfo().get("appIdentifier");
        Map m = deviceInfo.getTargetInfo(appId);
        String identifier = (String) m.get(TargetKey.appIdentifier.name());
        if (identifier == null) identifier = property;

        m = this.deviceInfo.getTargetInfo(appId);
        m.remove(TargetKey.appIdentifier.name());

        HttpParams params = new HttpParams();
        params.put("appId", appId);
        params.put("timestamp", this.prefs().getString("coco_timestamp", ""));
        params.put("sdk_version", "1.0.5");
        params.put("appIdentifier", identifier);
        params.put("targetGroup", m);
        params.put("device", this.deviceInfo.getDeviceInfo());

        ApiClient.get("/target/query", params, new SyncResponseHandler(this));
    }

    protected void setSyncInterval(final int value) {
        String message = "use custom interval:" + value;
        this.syncInterval = value;
    }

    protected void registerCallback(final String appId, final ConfigListener callback) {
        if (this.handler == null) {
            String message = this.logTag;
            this.handler = new Handler(Looper.getMainLooper());
            this.handler.postDelayed(this.syncRunnable, 2000);
        }
        this.callbacks.put(appId, callback);
    }

    protected void setAppInfo(final String appId, final String key, final String value) {
        this.deviceInfo.setTargetInfo(appId, key, value);
    }

    protected SharedPreferences.Editor edit2() {
        return this.prefs().edit();
    }

    protected SharedPreferences prefs() {
        return this.context.getSharedPreferences("coco_data_config", Context.MODE_PRIVATE);
    }

    protected void cancelSchedule() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.syncRunnable);
        }
    }

    private Runnable syncRunnable = new SyncTask(this);

    static {
        if (DataSettings.debug) {
            syncInterval = 2 * 60 * 1000;
            minSyncInterval = 1 * 60 * 1000;
            String message = "use debug interval:" + syncInterval;
        }
    }
}
