/*
 * Narrows the base object parse to its "root" member. When the parsed answer has an object there,
 * that object is delivered in place of the whole answer, with the same cache entry. Every other
 * result, null included, passes through unchanged.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;

import org.json.JSONObject;

/**
 * GET of a forum list (forum_good, forum_top, forum_list, ...). Delivers the "root" object of the
 * answer, which holds "forum", "fighter" or a ranking such as "shuanglist_24h_0"; an answer
 * without a "root" object is delivered whole. A body that does not parse is delivered as null.
 */
public class NoteRequest extends BaseObjRequest {

    public NoteRequest(String url, Response.Listener<? super JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed = super.parseNetworkResponse(response);
        if (parsed.result != null) {
            // optJSONObject gives null for a missing key or a non-object value, so {"root":"x"} is
            // delivered whole.
            JSONObject root = parsed.result.optJSONObject("root");
            if (root != null) {
                return Response.success(root, parsed.cacheEntry);
            }
        }
        return parsed;
    }
}
