/*
 * Collects query parameters in insertion order and renders them as one URL-encoded query string. A
 * plain value becomes key=value, and a map expands into one key[subKey]=value pair per entry.
 * toString returns the same string.
 */
package com.jalvatia.v4.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求参数。Map 值按 key[subKey]=value 的形式展开。
 */
public class HttpParams {

    /**
     * A LinkedHashMap, so pairs come out in the order first added. Putting an existing key again
     * replaces its value but keeps its position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    /** Adds a plain value; null values are skipped. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** Adds a map, sent as key[subKey]=value for every entry. */
    public void put(String key, Map<?, ?> value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** URL-encoded query string without the leading '?'. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object value = e.getValue();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> sub : ((Map<?, ?>) value).entrySet()) {
                    // Entries with a null key or value are skipped, so a map holding only nulls
                    // adds nothing.
                    if (sub.getKey() == null || sub.getValue() == null) {
                        continue;
                    }
                    // E.g. put("t", {a: "1 2"}) gives "t%5Ba%5D=1+2", because the brackets are
                    // encoded as part of the key.
                    append(sb, e.getKey() + "[" + sub.getKey() + "]", String.valueOf(sub.getValue()));
                }
            } else {
                append(sb, e.getKey(), String.valueOf(value));
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // '&' goes before every pair except the first, so the string never starts with a
        // separator.
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(encode(key)).append('=').append(encode(value));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
