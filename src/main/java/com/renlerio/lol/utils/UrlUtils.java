package com.renlerio.lol.utils;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Map;

/**
 * Builds the URLs of the user and forum API (server B, SDK_URL + action) and the common
 * parameters sent with them: appinfo, and sid while logged in.
 */
public class UrlUtils {

    /** 用户/论坛接口 */
    public static final String SDK_URL = "http://x.gamesite.example/sdk/";

    /** Maps handed back by recycleParams; at most this many are kept. */
    private static final int POOL_SIZE = 8;
    private static final ArrayDeque<Map<String, String>> paramsPool = new ArrayDeque<Map<String, String>>();

    /**
     * SDK_URL + action, with no parameters added: action carries its own "?" and the common
     * parameters go in the request body.
     */
    public static String buildApiUrl(String action) {
        return SDK_URL + action;
    }

    /**
     * SDK_URL + action followed by the query built from params plus appinfo. Keys and values are
     * UTF-8 URL-encoded and entries with a null value are left out. The caller's map is not
     * changed.
     */
    public static String buildUrl(String action, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(SDK_URL).append(action);
        if (action.indexOf('?') < 0) {
            builder.append('?');
        } else if (!action.endsWith("?") && !action.endsWith("&")) {
            builder.append('&');
        }
        Map<String, String> query = new ArrayMap<String, String>();
        if (params != null) {
            query.putAll(params);
        }
        query.put("appinfo", GlobleVar.getAppInfo(false));
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (!first) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                first = false;
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
        return builder.toString();
    }

    /**
     * A map from the pool holding the common parameters: appinfo, and sid (from
     * AppDataEnum.INSTANCE.sid) when it is not empty. Hand it back with recycleParams once the
     * request is built.
     */
    public static Map<String, String> obtainParams() {
        Map<String, String> params;
        synchronized (paramsPool) {
            params = paramsPool.poll();
        }
        if (params == null) {
            params = new ArrayMap<String, String>();
        }
        params.put("appinfo", GlobleVar.getAppInfo(false));
        String sid = AppDataEnum.INSTANCE.sid;
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        return params;
    }

    /**
     * Empties the map and keeps it for the next obtainParams, so it must not be used afterwards.
     */
    public static void recycleParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.clear();
        synchronized (paramsPool) {
            if (paramsPool.size() >= POOL_SIZE) {
                return;
            }
            // Identity, not equals: every cleared map equals every other one.
            for (Map<String, String> pooled : paramsPool) {
                if (pooled == params) {
                    return;
                }
            }
            paramsPool.offer(params);
        }
    }
}
