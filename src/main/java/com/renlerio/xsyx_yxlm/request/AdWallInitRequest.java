/*
 * Fetches the offer-wall entries and takes the array out of whichever wrapper the answer uses. A
 * non-null list is stored in DateEnum.adwallMap before the listener runs, and every failure
 * becomes a null delivery. parseNetworkResponse runs on Volley's worker thread and uses findList
 * to choose the array. deliverResponse updates the shared field and then calls the base delivery,
 * and deliverError sends errors back through deliverResponse.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renlerio.xsyx_yxlm.base.BaseRequest;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * GET of the offer-wall list, Portal/p_jifenqianglist. Delivers a JSONArray of entries
 * {action, tit1, tit2, ico}, read from a bare array or from "obj.list", "list" or "article", and
 * keeps it in DateEnum.adwallMap. There is no error listener: a body that does not parse and a
 * network error are both delivered to the listener as null.
 */
public class AdWallInitRequest extends BaseRequest<JSONArray> {

    public AdWallInitRequest(Response.Listener<? super JSONArray> listener) {
        super(GlobleVar.createApiUrlAddress("Portal/p_jifenqianglist"), listener, null);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // named.
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // nextValue reads only the first JSON value, so both a bare array and an object reach
            // findList; a plain string or number yields null there.
            JSONArray list = findList(new JSONTokener(body).nextValue());
            if (list != null) {
                return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is a success with a null result and no cache entry, so the listener gets null
        // instead of the error path.
        return Response.success(null, null);
    }

    private static JSONArray findList(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) value;
        JSONObject obj = object.optJSONObject("obj");
        // Lookups run in this order: obj.list, then list, then article. For example,
        // {"obj":{"list":[]},"list":[1]} gives the empty obj.list, because an empty array is not
        // null.
        if (obj != null && obj.optJSONArray("list") != null) {
            return obj.optJSONArray("list");
        }
        if (object.optJSONArray("list") != null) {
            return object.optJSONArray("list");
        }
        return object.optJSONArray("article");
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        // A null leaves the earlier adwallMap in place, so a good list survives a failed refresh.
        if (response != null) {
            DateEnum.INSTANCE.adwallMap = response;
        }
        super.deliverResponse(response);
    }

    /**
     * There is no error listener, so the listener hears of the failure as a null list.
     */
    @Override
    public void deliverError(VolleyError error) {
        // A canceled request stays silent; any other error reaches the listener as null through
        // the same path as a response.
        if (!isCanceled()) {
            deliverResponse(null);
        }
    }
}
