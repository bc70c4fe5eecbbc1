package com.jalvatia.v4.data;

import android.content.SharedPreferences;

import com.jalvatia.v4.http.JsonResponseHandler;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class SyncResponseHandler extends JsonResponseHandler {

    final ConfigSyncManager manager;

    SyncResponseHandler(final ConfigSyncManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onJsonSuccess(int statusCode, JSONObject resp) {
        SharedPreferences.Editor editor = this.manager.edit2();
        if (statusCode != 200) {
            String msg = "onSuccess statusCode=" + statusCode;
            editor.putLong("coco_sync_time", System.currentTimeMillis());
            editor.commit();
        } else {
            String timestamp = null;
            String appId = null;
            String msg = ConfigSyncManager.logTag;

            try {
                timestamp = resp.getString("timestamp");
            } catch (Exception e) {
                msg = ConfigSyncManager.logTag;
                e.getMessage();
            }
            try {
                appId = resp.getString("appId");
            } catch (Exception e) {
                msg = ConfigSyncManager.logTag;
                e.getMessage();
            }
            try {
                JSONObject config = resp.getJSONObject("config");

                Iterator<String> it;
                String key;
                JSONArray arr;
                int len;
                JSONObject json;
                if (config != null) {
                    for (it = config.keys(); it.hasNext(); ) {
                        key = it.next();
                        arr = config.getJSONArray(key);
                        len = arr.length();
                        for (int i = 0; i < len; i++) {
                            json = (JSONObject) arr.get(i);
                            String completedKey = key + "." + json.get("name");
                            completedKey = ConfigFacade.buildKey(appId, completedKey);
                            String sff =
                            "cache key=" + completedKey + ",value=" +
                                    json.getString("value");
                            editor.putString(completedKey, json.getString("value"));
                        }
                    }
                    if (timestamp != null && timestamp.trim().length() > 0) {
                        editor.putString("coco_timestamp", timestamp);
                    }
                    editor.putLong("coco_sync_time", System.currentTimeMillis());
                    editor.commit();
                    ConfigListener callback = manager.callbacks.get(appId);
                    if (config != null && callback != null) {
                        callback.onConfigUpdated();
                    }
                }
            } catch (Exception e) {
                msg = ConfigSyncManager.logTag;
                e.getMessage();
            }
        }
    }

    @Override
    public void onJsonFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
        String msg = "onFailure statusCode = " + statusCode;
        SharedPreferences.Editor editor = this.manager.edit2();
        editor.putLong("coco_sync_time", System.currentTimeMillis());
        editor.commit();
    }
}
