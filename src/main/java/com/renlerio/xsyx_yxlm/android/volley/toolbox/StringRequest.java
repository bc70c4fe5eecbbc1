package com.renlerio.xsyx_yxlm.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
    /**
     * Receives the decoded body on delivery. It is not null-checked here.
     */
    private final Response.Listener<String> mListener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url 指定网络地址
     * @param listener      用于接收返回数据的监听器
     * @param errorListener 用于错误处理的监听器
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * Creates a new request with method 0.
     *
     * @param url 指定网络地址
     * @param listener 用于接收返回数据的监听器
     * @param errorListener 用于错误处理的监听器
     */
    public StringRequest(String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        // Passes 0 through as the request method.
        this(0, url, listener, errorListener);
    }

    @Override
    protected final void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset HttpHeaderParser takes from the response headers. If that
            // charset name is unsupported, the platform default charset is used.
            String charset = HttpHeaderParser
                    .parseCharset(response.headers);
            parsed = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache headers come from the same response, so the cache entry follows the server's
        // directives.
        return Response.success(parsed,
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
