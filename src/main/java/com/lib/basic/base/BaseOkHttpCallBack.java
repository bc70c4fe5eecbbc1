/*
 * Splits okhttp's two callbacks into a parse step and a delivery step. onResponse runs
 * parseResponse and closes the body, while onFailure filters out cancellation. Both end in
 * deliver, which posts onResult to the main thread; subclasses fill in parseResponse and may
 * override onResult.
 */
package com.lib.basic.base;

import com.lib.basic.http.XSHttpCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * okhttp callback that parses the response on okhttp's worker thread and hands the result to
 * onResult on the main thread. A network error, or a parse that throws, gives onResult(null). A
 * cancelled call gives nothing.
 */
public abstract class BaseOkHttpCallBack<T> extends XSHttpCallback {

    /**
     * Runs on okhttp's worker thread, for every response, whatever its code. The body is closed
     * afterwards if this did not read it.
     */
    public abstract T parseResponse(Response response);

    /**
     * Runs on the main thread with the parsed result, or null when the request failed.
     */
    public void onResult(T result) {
    }

    @Override
    public final void onResponse(Response response) {
        // Stays null when parsing throws, so onResult then sees the same null as for a network
        // failure.
        T result = null;
        try {
            result = parseResponse(response);
        } catch (RuntimeException e) {
            // A reply that does not have the expected shape counts as a failure.
            e.printStackTrace();
        } finally {
            // Runs whatever parsing did, so the body is closed even when parseResponse throws or
            // returns early.
            ResponseBody body = response != null ? response.body() : null;
            if (body != null) {
                try {
                    body.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        deliver(result);
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        if (!isCanceled(e)) {
            deliver(null);
        }
    }

    private void deliver(final T result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call cancelled while the result was on its way is dropped too.
                if (call == null || !call.isCanceled()) {
                    onResult(result);
                }
            }
        });
    }
}
