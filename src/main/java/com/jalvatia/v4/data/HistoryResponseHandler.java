package com.jalvatia.v4.data;

import android.content.SharedPreferences;

import com.jalvatia.v4.http.HttpResponseHandler;

import org.apache.http.Header;

final class HistoryResponseHandler extends HttpResponseHandler {
    final SharedPreferences prefs;
    final String historyKey;

    HistoryResponseHandler(final SharedPreferences prefs, final String historyKey) {
        super();
        this.prefs = prefs;
        this.historyKey = historyKey;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String msg = (new StringBuilder("HTTP history onSuccess statusCode = ")).append(statusCode).toString();
        if (statusCode == 200) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(this.historyKey);
            editor.commit();
        }
    }

    @Override
    public final void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, Throwable error) {
        String msg = EventReporter.logTag;
    }
}
