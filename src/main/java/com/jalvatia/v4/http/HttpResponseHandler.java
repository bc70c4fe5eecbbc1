/*
 * Base of response callbacks. The request client hands each finished request to sendResult, which
 * picks onSuccess or onFailure and runs it on the main looper's thread. Subclasses only implement
 * the two abstract methods.
 */
package com.jalvatia.v4.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * HTTP 回调。HttpRequestClient 在主线程（没有主线程 Looper 时在请求线程）调用：
 * 2xx 走 onSuccess，其它状态码或网络异常走 onFailure（网络异常时 statusCode 为 0）。
 */
public abstract class HttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** Delivers the result of a finished request to onSuccess/onFailure. */
    void sendResult(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-null error wins even when the code is 2xx. A 404 with no error still
                    // goes to onFailure, with a null error.
                    if (error == null && statusCode >= 200 && statusCode < 300) {
                        onSuccess(statusCode, headers, body);
                    } else {
                        onFailure(statusCode, headers, body, error);
                    }
                } catch (Exception e) {
                    // An exception thrown by either callback ends here and is not passed back to
                    // the caller.
                    e.getMessage();
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(r);
        } else {
            // Without a main looper, the callback runs at once on the thread that called
            // sendResult.
            r.run();
        }
    }
}
