/*
 * Reads a reply on okhttp's worker thread into either a JSONObject or an IOException. deliver then
 * posts exactly one of onSucess or onFailure to the main thread, unless the call was cancelled.
 * Every failure cause becomes an IOException, so subclasses handle one type.
 */
package com.lib.basic.http;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Callback for XSHttpClient.send that reads a 2xx reply as one JSON object and hands it to
 * onSucess on the main thread. A network error, another status code or a body that is no JSON
 * object goes to onFailure, also on the main thread. A cancelled call reaches neither.
 */
public abstract class Jhandler extends XSHttpCallback {

    public abstract void onSucess(Call call, JSONObject root);

    public abstract void onFailure(Call call, IOException e);

    @Override
    public final void onFailure(Request request, IOException e) {
        if (!isCanceled(e)) {
            deliver(null, e);
        }
    }

    @Override
    public final void onResponse(Response response) {
        JSONObject root = null;
        IOException error = null;
        try {
            if (response.isSuccessful()) {
                // string() reads the whole body and closes it. A JSONException here means the text
                // is not a single JSON object.
                root = new JSONObject(response.body().string());
            } else {
                error = new IOException("Unexpected code " + response.code());
                response.body().close();
            }
        } catch (IOException e) {
            // Keeps the status-code error when closing the unread body fails, instead of replacing
            // it with the close error.
            if (error == null) {
                error = e;
            }
        } catch (JSONException e) {
            error = new IOException(e.getMessage());
        }
        deliver(root, error);
    }

    private void deliver(final JSONObject root, final IOException error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                // With root null, error holds the cause set on one of the paths above.
                if (root != null) {
                    onSucess(call, root);
                } else {
                    onFailure(call, error);
                }
            }
        });
    }
}
