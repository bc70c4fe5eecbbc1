/*
 * Wraps one Gson instance set up for this app. toJson writes values, and fromJson reads them
 * without throwing, falling back to a fresh instance of the requested type.
 */
package com.jalvatia.v4.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

/**
 * JSON 编解码（基于 Gson）。整数解析为 Long，保证时间戳等数值原样写回。
 */
public class JsonCodec {

    /**
     * serializeNulls writes null fields and map values as explicit nulls. LONG_OR_DOUBLE makes
     * untyped integral numbers Long, so 5 reads back as 5 rather than 5.0.
     */
    private final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    /** Serializes maps, lists and plain values to a JSON string. */
    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /**
     * Parses a JSON string into the given type. Unreadable or empty text gives a new empty
     * instance of the type (e.g. an empty ArrayList), or null when the type has no public
     * no-argument constructor.
     */
    public <T> T fromJson(String json, Class<T> type) {
        T value = null;
        try {
            value = gson.fromJson(json, type);
        } catch (Exception e) {
            e.getMessage();
        }
        // Gson gives null both for empty input and for the text null, so both reach this fallback.
        if (value == null) {
            try {
                value = type.newInstance();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return value;
    }
}
