/*
 * Volley request for user info whose URL GlobleVar builds from the "user_info?" path and the given
 * params. The parsed reply is reduced to its "root" JSON object, and any well-formed JSON counts
 * as success since no status member is checked.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserXDDRequest extends BaseObjRequest {
    public UserXDDRequest(Map<String, String> params,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(GlobleVar.createXiuUrl("user_info?", params), listener,
                errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            JSONObject json = new JSONObject(parsed);
            // optJSONObject yields null when "root" is absent or not an object, so a listener can
            // receive a success carrying null.
            result = Response.success(json.optJSONObject("root"),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure paths wrap the cause in ParseError, which Volley routes to the error
            // listener.
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
