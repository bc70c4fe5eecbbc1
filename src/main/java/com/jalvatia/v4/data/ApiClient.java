package com.jalvatia.v4.data;

import android.content.Context;

import com.jalvatia.v4.http.HttpParams;
import com.jalvatia.v4.http.HttpRequestClient;
import com.jalvatia.v4.http.HttpResponseHandler;

import org.apache.http.HttpEntity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class ApiClient {

    private static final String logTag = "CocoData_" + ApiClient.class.getSimpleName();
    private static String baseUrl = null;
    private static HttpRequestClient client;

    static {
        baseUrl = null;
        if (DataSettings.debug) {
            baseUrl = GlobleVar.host("http://192.168.15.65:3000");
        } else {
            baseUrl = GlobleVar.host("http://collector.example");
        }
        client = new HttpRequestClient();
    }

    private static String buildUrl(String url) {
        String targetUrl = baseUrl + url;
        String msg = logTag;
        return targetUrl;
    }

    public static void post(Context context, String url, HttpEntity entity, HttpResponseHandler handler) {
        client.post(context, buildUrl(url), entity, "application/json", handler);
    }

    public static void get(String url, HttpParams params, HttpResponseHandler handler) {
        client.get(buildUrl(url), params, handler);
    }
}
