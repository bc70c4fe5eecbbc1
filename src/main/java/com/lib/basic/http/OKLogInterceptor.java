/*
 * Debug logging for the okhttp client: one line before the call and one after, timed with the
 * monotonic nanosecond clock.
 */
package com.lib.basic.http;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Logs each call's method, url, response code and duration. The bodies are not read, so the
 * response passes on untouched.
 */
public class OKLogInterceptor implements Interceptor {

    final String tag = "XSHttpClient";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(tag, request.method() + " " + request.urlString());
        // If proceed throws, the exception passes on and no second line is logged.
        Response response = chain.proceed(request);
        // Nanoseconds to whole milliseconds, truncating: 250,400,000 ns logs as 250ms.
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(tag, response.code() + " " + request.urlString() + " (" + ms + "ms)");
        return response;
    }
}
