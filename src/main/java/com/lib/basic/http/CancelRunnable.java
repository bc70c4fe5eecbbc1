/*
 * Runnable wrapper that lets a cancel-by-tag on an OkHttpClient be posted or run later. Both
 * values are fixed at construction.
 */
package com.lib.basic.http;

import com.squareup.okhttp.OkHttpClient;

/**
 * Cancels every call of the client that carries the given tag.
 */
public class CancelRunnable implements Runnable {

    private final Object tag;
    private final OkHttpClient client;

    public CancelRunnable(Object tag, OkHttpClient client) {
        this.tag = tag;
        this.client = client;
    }

    @Override
    public void run() {
        client.cancel(tag);
    }
}
