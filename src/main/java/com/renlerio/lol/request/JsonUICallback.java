/*
 * Gives request handlers the answer already split into its status and data parts. parseResult only
 * checks that the body is a JSON object. The final onResult then sends a null root to jsonFailure
 * and anything else to jsonResponse, so subclasses implement only those two.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.lib.basic.http.XSUICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer as one JSON object and splits it into its "status" and "data" objects, e.g.
 * {"status":{...},"data":{"mapper":[...]}}. Either is null when the answer lacks it. A failed
 * request, a status other than 2xx or a body that is no JSON object goes to jsonFailure instead.
 */
public abstract class JsonUICallback extends XSUICallback<JSONObject> {

    /** Passed back to jsonFailure, so one handler can serve several requests; 0 unless set. */
    public int reqId;

    @Override
    public final JSONObject parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            // No field is checked here: a body of {} still reaches jsonResponse, with both
            // arguments null.
            return new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onResult(JSONObject root) {
        if (root == null) {
            // reqId is read when the answer arrives, so changing the field while a request is in
            // flight changes the id jsonFailure receives.
            jsonFailure(reqId);
        } else {
            jsonResponse(root.optJSONObject("status"), root.optJSONObject("data"));
        }
    }

    /**
     * Main thread.
     *
     * @param statusObj the answer's "status" object, or null
     * @param dataObj   the answer's "data" object, or null
     */
    public abstract void jsonResponse(JSONObject statusObj, JSONObject dataObj);

    /**
     * Main thread: the request failed or the answer was no JSON object. Does nothing unless
     * overridden.
     */
    public void jsonFailure(int reqId) {
    }
}
