/*
 * Shared base for okhttp callbacks. It adds the enqueued Call, a cancellation test and a helper
 * that posts work to the main thread, which subclasses use to drop results of cancelled calls.
 */
package com.lib.basic.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;

import java.io.IOException;

/**
 * Base of the callbacks handed to XSHttpClient. The call is enqueued with it, so subclasses
 * receive okhttp's onFailure and onResponse on okhttp's worker thread.
 */
public abstract class XSHttpCallback implements Callback {

    /** The call this callback was enqueued with; XSHttpClient sets it before enqueueing. */
    public Call call;

    /**
     * Whether the failure comes from cancelling the call (XSHttpClient.cancel), which okhttp
     * reports as an IOException "Canceled".
     */
    protected boolean isCanceled(IOException e) {
        // The message test also detects cancellation when call is null.
        return (call != null && call.isCanceled())
                || (e != null && "Canceled".equals(e.getMessage()));
    }

    /** Runs the task on the main thread. */
    protected final void runOnUiThread(Runnable task) {
        // Posts rather than runs, so the task runs later even when the caller is already on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
