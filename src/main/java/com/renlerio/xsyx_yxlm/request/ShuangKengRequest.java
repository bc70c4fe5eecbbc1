/*
 * Volley request that decodes the body with the charset from its headers and parses it as JSON
 * with Gson. It delivers the object under "root" only when that object's "status" member reads
 * "success". A non-success status, a missing root, or a body Gson cannot parse becomes a
 * ParseError for the error listener.
 */
package com.renlerio.xsyx_yxlm.request;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ShuangKengRequest extends BaseRequest<JsonObject> {
    private boolean strict = false;
    public ShuangKengRequest(String url, Map<String, String> params, Response.Listener<JsonObject> listener,
                             Response.ErrorListener errorListener, boolean strict) {
        super(url, params, listener, errorListener);
        this.strict = strict;
    }


    @Override
    protected final Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        Response<JsonObject> result;
        try {
            // Charset comes from the Content-Type header; HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            String parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JsonObject original = new JsonParser().parse(parsed).getAsJsonObject()
                    .getAsJsonObject("root");
            // Example: {"root":{"status":"fail"}} fails this test and yields a ParseError with no
            // cause. {"root":{"status":"success",...}} passes the root object itself on.
            if (original == null || !TextUtils.equals("success",original.get("status").getAsString())) {
                result = Response.error(new ParseError());
            } else {
                // The cache entry is derived from the response headers so Volley can later serve
                // or revalidate it.
                result = Response.success(original,
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
