/*
 * Wraps one OkHttp client with 10-second connect and read timeouts, a 30-second write timeout and
 * a logging interceptor. Each request goes through buildRequest, which turns an XSRequest into a
 * network-only OkHttp request. execute2 then runs it in the background when the request has a
 * callback, and on the calling thread otherwise. send and request build the XSRequest from a URL
 * and a parameter map, executeSync hands back the raw response, and cancel stops calls by tag.
 */
package com.lib.basic.http;

import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.Response.Listener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lib.basic.utils.ImageHelper;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class XSHttpClient {

    final String tag = "XSHttpClient";
    final float maxImageSize = 1280;
    /**
     * Public so callers can adjust the client; execute2, executeSync and cancel all use this one
     * instance.
     */
    public OkHttpClient client;

    public String userAgent;

    public XSHttpClient() {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.interceptors().add(new OKLogInterceptor());


    }

    // 构建request的方法
    private Request buildRequest(final XSRequest s) {
        // 最终请求的url
        String url = s.url;
        // 请求参数的文字记录，不参与请求
        String requestLog = url;
        Request.Builder builder;
        RequestBody body = null;
        ImageHelper imageHelper = null;
        // Form params win: when they are present the multipart params are ignored, so a request
        // carries one body type.
        if (s.params != null && !s.params.isEmpty()) {
            FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
            for (Map.Entry<String, String> stringStringEntry : s.params.entrySet()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) stringStringEntry;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Empty values are left out of the form body but still written to the log text.
                if (!TextUtils.isEmpty(value)) {
                    formEncodingBuilder.add(key, value);
                }
                requestLog += "\n" + key + "=" + value;
            }
            body = formEncodingBuilder.build();
        } else if (s.multipartParams != null && !s.multipartParams.isEmpty()) {
            MultipartBuilder multipartBuilder = (new MultipartBuilder()).type(MultipartBuilder.FORM);

            Iterator iterator = s.multipartParams.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                requestLog = requestLog + "\n" + key + "=";
                // Values other than String or File are skipped without error.
                if (value instanceof String) {
                    multipartBuilder.addFormDataPart(key, (String) value);
                    requestLog = requestLog + value;
                } else if (value instanceof File) {
                    File file = (File) value;
                    // Missing, unreadable or empty files are dropped from the body without notice.
                    if (file.exists() && file.isFile() && file.canRead() && file.length() > 0L) {
                        // 图片先处理并写入临时文件，成功则上传临时文件
                        if (value instanceof ImageFile) {
                            if (imageHelper == null) {
                                imageHelper = new ImageHelper();
                            }
                            String tmpImage = "xstmp" + System.currentTimeMillis();
                            String tmpPath;
                            try {
                                // The temp name adds the time to the xstmp prefix; if the temp
                                // directory cannot be used, the file goes into the public Pictures
                                // directory instead.
                                tmpPath = File.createTempFile(
                                        tmpImage, ".png").getAbsolutePath();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                tmpImage = "tmp" + System.currentTimeMillis() + ".png";
                                tmpPath = Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                        + File.separator + tmpImage;
                            }
                            // If compression fails, the original file is uploaded unchanged.
                            if (ImageHelper.compressImage(file.getAbsolutePath(), tmpPath)) {
                                file = new File(tmpPath);
                            }
                        }
                        RequestBody body2 = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                        // The part's file name is the uploaded file's, so a compressed image goes
                        // up under its temp name.
                        multipartBuilder.addFormDataPart(key, file.getName(), body2);
                        requestLog = requestLog + file.getAbsolutePath();
                    }
                }
            }
            body = multipartBuilder.build();
        }

        builder = new Request.Builder().url(url).tag(s.tag);

        // Set before the request headers, so a User-Agent entry in s.headers replaces it.
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }

        if (s.headers != null && !s.headers.isEmpty()) {
            for (Map.Entry<String, String> entry : s.headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // With a body the request is a POST; without one it stays OkHttp's default GET.
        if (body != null) {
            builder.post(body);
        }
        // Skips the response cache, so every call goes to the server.
        builder.cacheControl(CacheControl.FORCE_NETWORK);

        return builder.build();
    }

    public final String execute2(XSRequest request) {
        Request okRequest = buildRequest(request);
        Call call = client.newCall(okRequest);
        String res = null;
        // Asynchronous path: the Call is stored on the callback before enqueueing, and the method
        // returns null at once.
        if (request.callback != null) {
            request.callback.call = call;
            call.enqueue(request.callback);
        } else {
            try {
                // The synchronous path blocks the calling thread; only a 2xx reply yields a body
                // string, and any other code or an IOException gives null.
                Response response = call.execute();
                if (response != null && response.isSuccessful()) {
                    res = response.body().string();
                    response.body().close();

                } else if (response != null) {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public final void cancel(Object tag) {
        ExecutorService es = client.getDispatcher().getExecutorService();
        // Cancelling runs on OkHttp's dispatcher executor, not the caller's thread; tag must match
        // the tag given in send or XSRequest.
        es.execute(new CancelRunnable(tag, client));
    }

    public final String send(String url, Map<String, String> params,
                             Object tag, XSHttpCallback callback) {
        XSRequest request = new XSRequest();
        request.url = url;
        // Empty maps and a null tag leave the XSRequest defaults in place.
        if (params != null && !params.isEmpty()) {
            request.setParams(params);
        }
        request.callback = callback;
        if (tag != null) {
            request.tag = tag;
        }
        return execute2(request);
    }

    /**
     * Sends like send and hands the reply, read as one JSON object, to the listener on the main
     * thread: null when the request fails, the code is not 2xx or the body is no JSON object.
     * Nothing is delivered once the request is cancelled.
     */
    public final void request(String url, Map<String, String> params, Object tag,
                              final Listener<JsonObject> listener) {
        send(url, params, tag, new XSUICallback<JsonObject>() {
            @Override
            public JsonObject parseResult(String result) {
                try {
                    JsonElement element = new JsonParser().parse(result);
                    // A valid reply that is not an object, e.g. [1,2], also yields null.
                    return element.isJsonObject() ? element.getAsJsonObject() : null;
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onResult(JsonObject result) {
                listener.onResponse(result);
            }
        });
    }

    /**
     * Returns the open Response for a 2xx reply, and the caller must close its body; other codes
     * close it and return null.
     */
    public final Response executeSync(XSRequest request) {
        Call call = client.newCall(buildRequest(request));
        try {
            Response response = call.execute();
            if (response != null && response.isSuccessful()) {
                return response;
            }
            if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
