/*
 * Builds the user_info URL from the caller's params through GlobleVar.createXiuUrl. It narrows the
 * base object parse so that a missing result becomes an error instead of a null delivery. The
 * listener therefore only ever receives a non-null JSONObject, and every failure goes to
 * errorListener.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks whether the trade ("business") password is set: GET of "user_info?" plus params (sid) by
 * GlobleVar.createXiuUrl. Delivers the whole answer; callers read root.secret (1 = not set yet).
 * A body that does not parse goes to the error listener as a ParseError.
 */
public class BusinessPWRequest extends BaseObjRequest {

    /**
     * The old endpoint is unknown; user_info is the read-only user-status call with the same sid
     * parameter, so its root must carry "secret".
     */
    private static final String ACTION = "user_info?";

    public BusinessPWRequest(Map<String, String> params,
                             Response.Listener<? super JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(GlobleVar.createXiuUrl(ACTION, params), listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed = super.parseNetworkResponse(response);
        // A null from the base parse, whatever its cause, becomes a ParseError that carries the
        // raw response, so listeners need no null check.
        if (parsed.result == null) {
            return Response.error(new ParseError(response));
        }
        return parsed;
    }
}
