/*
 * Runs GET and POST requests through HttpURLConnection on a pool of two worker threads and hands
 * each outcome to an HttpResponseHandler. get appends the encoded parameters to the URL and post
 * passes its entity through. Both queue work through submit, so the caller's thread never blocks.
 * execute never throws: it collects status, headers, body and any error, then calls sendResult
 * once on the worker thread. At most two requests run at once, and the rest wait in the pool's
 * queue.
 */
package com.jalvatia.v4.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 异步 HTTP 客户端（HttpURLConnection + 线程池），结果交给 HttpResponseHandler。
 */
public class HttpRequestClient {

    private static final int TIMEOUT = 15000;
    /**
     * One pool per client instance, shared by all of that client's requests.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /** GET url?params. */
    public void get(final String url, final HttpParams params, final HttpResponseHandler handler) {
        String query = params == null ? "" : params.toQueryString();
        String full = url;
        if (query.length() > 0) {
            // A URL that already has '?' gets "&a=b" appended, and one without gets "?a=b". Empty
            // or null params leave the URL unchanged.
            full = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        submit("GET", full, null, null, handler);
    }

    /** POST the entity with the given content type. */
    public void post(Context context, final String url, final HttpEntity entity, final String contentType,
                     final HttpResponseHandler handler) {
        submit("POST", url, entity, contentType, handler);
    }

    private void submit(final String method, final String url, final HttpEntity entity, final String contentType,
                        final HttpResponseHandler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(method, url, entity, contentType, handler);
            }
        });
    }

    private static void execute(String method, String url, HttpEntity entity, String contentType,
                                HttpResponseHandler handler) {
        HttpURLConnection conn = null;
        // status stays 0, and headers and body stay null, when the request fails before a response
        // arrives.
        int status = 0;
        Header[] headers = null;
        byte[] body = null;
        Throwable error = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if (entity != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                // A known length streams the body without buffering it whole. A negative (unknown)
                // length leaves the default, which buffers the body before sending.
                if (entity.getContentLength() >= 0) {
                    conn.setFixedLengthStreamingMode((int) entity.getContentLength());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            status = conn.getResponseCode();
            headers = toHeaders(conn.getHeaderFields());
            // For 4xx and 5xx responses the body comes from the error stream, because
            // getInputStream throws for those codes. getErrorStream can return null, hence the
            // check.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                body = readAll(in);
            }
        } catch (Throwable t) {
            error = t;
        } finally {
            if (conn != null) {
                // Disconnects even after a failure. A successful body has been read in full by
                // this point.
                conn.disconnect();
            }
        }
        if (handler != null) {
            // The handler gets whatever was collected along with the error. E.g. a read that fails
            // after the status arrived gives a nonzero status together with an error.
            handler.sendResult(status, headers, body, error);
        }
    }

    private static Header[] toHeaders(Map<String, List<String>> fields) {
        List<Header> list = new ArrayList<Header>();
        if (fields != null) {
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue; // status line
                }
                // Each value of a multi-valued header becomes its own Header.
                for (String v : e.getValue()) {
                    list.add(new BasicHeader(e.getKey(), v));
                }
            }
        }
        return list.toArray(new Header[list.size()]);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until the end of the stream. The finally closes the stream
            // even when a read throws.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
