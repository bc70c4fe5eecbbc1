/*
 * Fixes BaseOkHttpCallBack's parse step to read the body as text, then offers two layers of hooks
 * on each side: parseResult calls parseResponse(String), and onResult calls onSuccess. A subclass
 * overrides one hook per side. Without overrides, T must be String.
 */
package com.lib.basic.http;

import com.lib.basic.base.BaseOkHttpCallBack;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Callback for XSHttpClient.send that reads the reply as text and parses it on okhttp's worker
 * thread, then hands the result to the main thread. Subclasses parse in parseResult or
 * parseResponse(String) and receive the result in onResult or onSuccess. A failed request or a
 * status other than 2xx gives a null result; a cancelled one gives nothing.
 */
public abstract class XSUICallback<T> extends BaseOkHttpCallBack<T> {

    @Override
    public final T parseResponse(Response response) {
        // A non-2xx reply gives null without reading the body; BaseOkHttpCallBack closes it
        // afterwards.
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        String result;
        try {
            // string() loads the whole body into memory and closes it.
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return parseResult(result);
    }

    /**
     * Worker thread. Hands the text to parseResponse(String) unless overridden.
     */
    public T parseResult(String result) {
        return parseResponse(result);
    }

    /**
     * Worker thread. Returns the text itself unless overridden.
     */
    @SuppressWarnings("unchecked")
    public T parseResponse(String result) {
        // Unchecked: the text is returned as T with no conversion.
        return (T) result;
    }

    /**
     * Main thread. Hands the result to onSuccess unless overridden.
     */
    @Override
    public void onResult(T result) {
        onSuccess(result);
    }

    /**
     * Main thread, with the parsed result or null.
     */
    public void onSuccess(T result) {
    }
}
