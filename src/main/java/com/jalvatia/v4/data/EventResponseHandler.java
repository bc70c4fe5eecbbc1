package com.jalvatia.v4.data;

import com.jalvatia.v4.http.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

final class EventResponseHandler extends HttpResponseHandler {
    final Map payload;

    EventResponseHandler(final Map payload) {
        super();
        this.payload = payload;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String msg = (new StringBuilder("HTTP event onSuccess statusCode = ")).append(statusCode).toString();
        if (statusCode != 200) {
            EventReporter.saveHistory((String) payload.get("appId"), (HashMap<String, Object>) payload.get("event"));
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        String msgLog = "HTTP event onFailure statusCode=" + statusCode;
        EventReporter.saveHistory((String) payload.get("appId"), (HashMap<String, Object>) payload.get("event"));
    }
}
