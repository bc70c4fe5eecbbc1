/*
 * Turns one page of the home feed into a filtered list of raw Gson objects. The body is decoded
 * with the response charset, and either a bare array or an object's "article" member becomes the
 * row source. isKnownRow drops rows of any other type. The kept rows stay as JsonObjects, each
 * still holding all of its fields. On success the list is never null, though it may be empty.
 */
package com.renlerio.xsyx_yxlm.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * GET of a page of the mixed home feed, Portal/p_pushlist/p/&lt;n&gt; (the caller builds the
 * URL). Delivers the rows of the "article" array (or of a bare array) as JsonObjects, keeping only
 * those whose "rowtype" is news, video or forum; no array gives an empty list. A body that is not
 * JSON goes to the error listener as a ParseError.
 */
public class KindsRequest extends BaseRequest<ArrayList<JsonObject>> {

    public KindsRequest(String url, Response.Listener<? super ArrayList<JsonObject>> listener,
                        Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected final Response<ArrayList<JsonObject>> parseNetworkResponse(
            NetworkResponse response) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonElement element = new JsonParser().parse(body);
            JsonElement article = null;
            // There are three outcomes: an array is used directly; for an object, its "article" is
            // used, which may be absent; anything else (a number, a string or a JSON null) is a
            // ParseError.
            if (element != null && element.isJsonArray()) {
                article = element;
            } else if (element != null && element.isJsonObject()) {
                article = element.getAsJsonObject().get("article");
            } else {
                return Response.error(new ParseError(response));
            }
            ArrayList<JsonObject> rows = new ArrayList<JsonObject>();
            // An object without an array "article" gives an empty list, not an error, unlike
            // NewsBannerRequest.
            if (article != null && article.isJsonArray()) {
                JsonArray array = article.getAsJsonArray();
                for (JsonElement row : array) {
                    // For example, rows [{"rowtype":"news"},{"rowtype":"ad"},{},7] keep only the
                    // first.
                    if (row.isJsonObject() && isKnownRow(row.getAsJsonObject())) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            }
            return Response.success(rows, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    /** The adapter only has layouts for these row types, and needs "rowtype" on every row. */
    private static boolean isKnownRow(JsonObject row) {
        JsonElement type = row.get("rowtype");
        // A missing, null or object "rowtype" rejects the row; a numeric one is read as its text,
        // such as "5", and matches none of the types.
        if (type == null || !type.isJsonPrimitive()) {
            return false;
        }
        String rowType = type.getAsString();
        // TextUtils.equals compares exactly and is case-sensitive, so "News" is dropped.
        return TextUtils.equals("news", rowType) || TextUtils.equals("video", rowType)
                || TextUtils.equals("forum", rowType);
    }
}
