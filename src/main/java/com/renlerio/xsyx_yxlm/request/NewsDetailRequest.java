/*
 * Builds a ready-to-show article page on the worker thread. The base Gson parse yields the detail
 * object, and its "content" text is placed into the shared HTML template along with the title and
 * datetime. The filled page then replaces "content" in the object that is delivered; without a
 * template the raw content is kept. Errors go to the error listener when there is one and
 * otherwise become a null delivery, so a null result covers missing content, a bad body and a
 * network failure alike.
 */
package com.renlerio.xsyx_yxlm.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.base.JsonObjRequest;

/**
 * GET of an article, Portal/p_detail/id/&lt;id&gt; (the caller builds the URL). Delivers the
 * answer {content, title, datetime, url, commentnum, ...} with "content" already merged into the
 * asset template content_template.html (when it can be read), ready for loadDataWithBaseURL.
 * A body that does not parse, or has no "content" text, is delivered as null. Without an error
 * listener, a network error is delivered to the listener as null as well.
 */
public class NewsDetailRequest extends JsonObjRequest {

    public NewsDetailRequest(String url, Response.Listener<? super JsonObject> listener,
                             Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected final Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        Response<JsonObject> parsed = super.parseNetworkResponse(response);
        JsonObject detail = parsed.result;
        // A non-primitive "content", such as an object or a JSON null, counts as missing too.
        String content = detail == null ? null : asString(detail.get("content"));
        if (content == null) {
            // The null goes out with no cache entry.
            return Response.success(null, null);
        }
        String template = readTemplate();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves "content" as the raw
        // text.
        if (!TextUtils.isEmpty(template)) {
            // A missing title or datetime becomes an empty string in the page. Every occurrence of
            // each marker is replaced, the head padding is always "0", and "-placeholder" is
            // removed everywhere in the content, so "x-placeholder.png" becomes "x.png".
            String title = asString(detail.get("title"));
            String datetime = asString(detail.get("datetime"));
            // replace, not replaceAll, so "$" and "\" in the texts are kept as they are.
            String page = template.replace("【HeadPaddingTop】", "0")
                    .replace("【title】", title == null ? "" : title)
                    .replace("【datetime】", datetime == null ? "" : datetime)
                    .replace("【body】", content.replace("-placeholder", ""));
            detail.addProperty("content", page);
        }
        // parsed still holds this same detail object, so the filled content and the base cache
        // entry are delivered together.
        return parsed;
    }

    @Override
    public void deliverError(VolleyError error) {
        // With no error listener, the failure takes the normal listener path as null; a canceled
        // request stays silent.
        if (getErrorListener() == null) {
            if (!isCanceled()) {
                deliverResponse(null);
            }
        } else {
            super.deliverError(error);
        }
    }

    /** The cached template, or null when AppManager is not set up or the asset is missing. */
    private static String readTemplate() {
        try {
            return AppManager.getInstance().getWebViewTempplateStr();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String asString(JsonElement element) {
        // JSON null, arrays and objects give null; numbers come back as text.
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }
}
