/*
 * Turns the byte callbacks into JSON ones. The body is decoded as UTF-8 text and a 2xx body is
 * parsed as a JSONObject; every other outcome reaches onJsonFailure with the text and the cause.
 */
package com.jalvatia.v4.http;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 把响应体解析为 JSONObject 的回调；无法解析时走 onJsonFailure。
 */
public abstract class JsonResponseHandler extends HttpResponseHandler {

    public abstract void onJsonSuccess(int statusCode, JSONObject response);

    public abstract void onJsonFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String text = toText(responseBody);
        JSONObject json;
        try {
            // Any parse exception, including one from a null, empty or non-object body, ends in
            // onJsonFailure with the raw text.
            json = new JSONObject(text);
        } catch (Exception e) {
            onJsonFailure(statusCode, headers, text, e);
            return;
        }
        // Kept outside the try, so an exception thrown by onJsonSuccess is not reported as a parse
        // failure.
        onJsonSuccess(statusCode, json);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onJsonFailure(statusCode, headers, toText(responseBody), error);
    }

    private static String toText(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, "UTF-8");
        } catch (Exception e) {
            return new String(body);
        }
    }
}
