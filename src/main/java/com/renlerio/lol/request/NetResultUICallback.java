/*
 * Reduces a server reply to a NetResult that holds a success flag and a message, accepting several
 * reply shapes. The class is abstract and does not override onResult, so subclasses receive the
 * NetResult there.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetResultUICallback extends XSUICallback {
    /**
     * The checks go in order: a "root" object, then "ret", then a top-level "status", then
     * "error". statue is set to 1 only on success and otherwise keeps the value NetResult starts
     * with. For example, {"root":{"status":"success","msg":"ok"}} gives statue 1 and msg "ok", and
     * {"error":"0","msg":"x"} gives statue 1 and msg "x".
     */
    private static NetResult parseNetResult(String result) {
        NetResult netResult = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject rootJson = new JSONObject(result);
                // Created only after the text parses as JSON, so malformed input returns null
                // rather than an empty NetResult.
                netResult = new NetResult();
                if (rootJson.has("root")) {
                    JSONObject json = rootJson.optJSONObject("root");
                    if (json != null) {
                        if (json.optString("status").equals("success")) {
                            netResult.statue = 1;
                        }
                        netResult.msg = json.optString("msg");
                    }
                } else if (rootJson.has("ret")) {
                    // This shape never sets msg.
                    if (rootJson.optString("ret").equals("ok")) {
                        netResult.statue = 1;
                    }
                } else {
                    String status = rootJson.optString("status");
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("success")) {
                            netResult.statue = 1;
                        }
                    } else {
                        // "error" is consulted only when "status" is missing or empty, and only
                        // "0" counts as success.
                        status = rootJson.optString("error");
                        if (!TextUtils.isEmpty(status)) {
                            if (status.equals("0")) {
                                netResult.statue = 1;
                            }
                        }
                    }
                    netResult.msg = rootJson.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return netResult;
    }

    @Override
    public final Object parseResult(String result) {
        return parseNetResult(result);
    }
}
