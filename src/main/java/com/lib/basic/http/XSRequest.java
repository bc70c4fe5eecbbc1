/*
 * Plain holder of one request's url, headers, params, tag and callback, filled in by the caller
 * and read by XSHttpClient. The add methods create the form params map on first use. The nested
 * Callback adapts XSUICallback for callers that only want the text of a successful reply.
 */
package com.lib.basic.http;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * One request for XSHttpClient. Non-empty params are sent as a form POST and multipartParams
 * (String or File values) as a multipart POST; with neither the request is a GET.
 */
public class XSRequest {

    public String url;
    public Map<String, String> params;
    public Map<String, Object> multipartParams;
    public Map<String, String> headers;
    /** Matched by XSHttpClient.cancel. */
    public Object tag;
    /** With a callback the request runs asynchronously. */
    public XSHttpCallback callback;

    /**
     * The map is kept as it is, not copied, so later changes to it reach this request.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Copies the entries into this request's own params.
     */
    public void addParams(Map<String, String> params) {
        // Null or empty input does not create the map.
        if (params != null && !params.isEmpty()) {
            obtainParams().putAll(params);
        }
    }

    public void addParam(String key, String value) {
        // Replaces any earlier value under the same key.
        obtainParams().put(key, value);
    }

    private Map<String, String> obtainParams() {
        if (params == null) {
            // ArrayMap keeps small maps compact, but it orders keys by hash, so insertion order is
            // not kept.
            params = new ArrayMap<String, String>();
        }
        return params;
    }

    /**
     * Receives the text of a 2xx reply on the main thread. Failures and other status codes are
     * dropped.
     */
    public abstract static class Callback extends XSUICallback<String> {

        public abstract void onResponse(String response);

        @Override
        public final void onResult(String result) {
            if (result != null) {
                onResponse(result);
            }
        }
    }
}
