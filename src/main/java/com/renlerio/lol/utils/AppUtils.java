/*
 * Serialises string maps in two shapes, an ampersand query and a slash-separated path, both
 * through the same UTF-8 URL encoding. They differ in what they skip: buildQuery keeps an empty
 * key, while joinParams drops it. Output follows the map's iteration order, so an ordered map
 * gives a stable string.
 */
package com.renlerio.lol.utils;

import android.support.v4.util.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Turns parameter maps into the query strings, form bodies and path segments the requests send.
 */
public class AppUtils {

    /**
     * "k1=v1&k2=v2" with keys and values UTF-8 URL-encoded, in the map's order. Entries with a
     * null key or value are left out; a null or empty map gives "".
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Example: {q=a b, t=x&y} gives "q=a+b&t=x%26y", since URLEncoder writes a space
                // as "+".
                builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return builder.toString();
    }



    /**
     * Path form of the content API, where each parameter is two segments: {sid=a b, lib=jq} gives
     * "sid/a+b/lib/jq". Values are UTF-8 URL-encoded; entries with an empty key or null value are
     * left out, and a null or empty map gives "".
     */
    public static String joinParams(ArrayMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                String key = params.keyAt(i);
                String value = params.valueAt(i);
                if (key == null || key.length() == 0 || value == null) {
                    continue;
                }
                // The separator goes only before a later pair, so skipped entries leave no doubled
                // or trailing "/".
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(encode(key)).append('/').append(encode(value));
            }
        }
        return builder.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            // Wrapping it in an unchecked exception keeps callers free of the checked one.
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
    }
}
