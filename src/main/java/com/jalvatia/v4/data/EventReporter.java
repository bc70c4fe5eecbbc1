package com.jalvatia.v4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatia.v4.json.JsonCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class EventReporter {
    static final String logTag = "CocoData_" + EventReporter.class.getSimpleName();
    private static boolean realtimeMode = true;
    private static Context context = null;
    private static JsonCodec jsonMapper = new JsonCodec();

    protected static Map<String, Object> buildEventPayload(String appId, HashMap<String, Object> event, Context context) {
        String targetTag = "channel";
        String channel = (String) DeviceInfo.getInstance(context).getTargetInfo(appId).get(targetTag);
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("appId", appId);
        payload.put("event", event);

        payload.put("sdk_version", "1.0.5");
        payload.put("app", DeviceInfo.getInstance(context).getAppInfo());
        payload.put("device", DeviceInfo.getInstance(context).getDeviceInfo());
        payload.put("local", DeviceInfo.getInstance(context).getLocalInfo());
        payload.put("fingerprint", DeviceInfo.getInstance(context).getFingerprint());
        if (channel != null && channel.trim().length() > 0) {
            payload.put(targetTag, channel);
        }
        return payload;
    }

    protected static void setMode(final String mode) {
        if (mode != null) {
            if (!mode.equals(ReportMode.REALTIME.name())) {
                realtimeMode = false;
            } else {
                realtimeMode = true;
            }
        }
    }

    protected static void startSession(final String appId, Context context, boolean resumed) {
        EventReporter.context = context;
        EventReporter.flushHistory(appId);

        if (!resumed) {
            HashMap<String, Object> event = new HashMap<String, Object>();
            event.put("eventId", "coco_start");
            event.put("timestamp", System.currentTimeMillis());
            Map<String, Object> payload = EventReporter.buildEventPayload(appId, event, context);
            EventReporter.sendEvent(payload, realtimeMode);
        }
    }

    // Events that are not sent right away are kept in the local history
    private static void sendEvent(Map<String, Object> payload, boolean realtimeMode) {
        if (realtimeMode) {
            HttpEntity entity = null;
            try {
                entity = new StringEntity(jsonMapper.toJson(payload), "UTF-8");
                ApiClient.post(context, "/event/sdk/" + payload.get("appId"), entity, new EventResponseHandler(payload));
                return;
            } catch (Exception e) {
                String msg = logTag;
                e.getMessage();
            }
        }
        EventReporter.saveHistory((String) payload.get("appId"),
                (HashMap<String, Object>) payload.get("event"));
    }

    private static void flushHistory(final String appId) {
        String key = historyKey(appId);
        SharedPreferences prefs = context.getSharedPreferences("coco_data_statistics", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value != null && value.trim().length() > 0) {
            List history = jsonMapper.fromJson(value, ArrayList.class);
            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("appId", appId);
            payload.put("history", history);
            payload.put("timestamp", System.currentTimeMillis());
            payload.put("sdk_version", "1.0.5");
            payload.put("app", DeviceInfo.getInstance(context).getAppInfo());
            payload.put("device", DeviceInfo.getInstance(context).getDeviceInfo());
            payload.put("local", DeviceInfo.getInstance(context).getLocalInfo());
            payload.put("fingerprint", DeviceInfo.getInstance(context).getFingerprint());

            HttpEntity entity = null;
            try {
                entity = new StringEntity(jsonMapper.toJson(payload), "UTF-8");
                ApiClient.post(context, "/event/sdk/" + appId, entity, new HistoryResponseHandler(prefs, key));
            } catch (Exception e) {
                String msg = logTag;
                e.getMessage();
            }
        }
    }

    static void saveHistory(String appId, HashMap<String, Object> event) {
        String key = historyKey(appId);
        SharedPreferences prefs = context.getSharedPreferences("coco_data_statistics", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        List history;
        if (value != null) {
            history = jsonMapper.fromJson(value, ArrayList.class);
        } else {
            history = new ArrayList();
        }
        history.add(event);
        value = jsonMapper.toJson(history);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static String historyKey(final String appId) {
        String key = appId + "_history";
        return key;
    }
}
