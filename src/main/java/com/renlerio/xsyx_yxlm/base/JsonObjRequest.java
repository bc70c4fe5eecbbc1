/*
 * Parses the response body with Gson's JsonParser and passes the result on only when the top level
 * is an object. It always uses the GET path of BaseRequest, and the result travels through
 * BaseRequest's locked delivery to the listener.
 */
package com.renlerio.xsyx_yxlm.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;

/**
 * GET request whose answer is the whole body as a Gson JsonObject. A body that is not a JSON
 * object is delivered to the listener as null, so listeners must check for null.
 */
public class JsonObjRequest extends BaseRequest<JsonObject> {

    public JsonObjRequest(String url, Response.Listener<? super JsonObject> listener,
                          Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Decodes the body (UTF-8 unless the headers name a charset). Anything but a JSON object gives
     * a success carrying null, which is not cached.
     */
    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JsonElement element = new JsonParser().parse(body);
            // A JSON array or a bare value parses without error but is not an object, so it falls
            // through to the null result.
            if (element != null && element.isJsonObject()) {
                return Response.success(element.getAsJsonObject(),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Reached for non-objects and for both caught exceptions, so the error listener never sees
        // a bad body.
        return Response.success(null, null);
    }}
