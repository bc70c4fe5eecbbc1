/*
 * Holds a server reply's msg, status and typed data.
 */
package com.lib.basic.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResData<T> {


    public String msg;
    public String status;
    public T data;


    /**
     * A status of exactly "error" means failure; any other status succeeds only when data is
     * non-null.
     */
    public final boolean isSuccess() {
        if (!TextUtils.isEmpty(status) && TextUtils.equals("error", status)) {
            return false;
        }
        return data != null;
    }


    public final void parseJson(String json) {
        try {
            // Expects a root object holding msg and status; data is left as it was.
            JSONObject root = new JSONObject(json).getJSONObject("root");
            msg = root.getString("msg");
            status = root.getString("status");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
