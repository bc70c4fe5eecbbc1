/*
 * Hands the caller's URL and listener to the two-argument BaseObjRequest constructor, which takes
 * no error listener, and adds no parsing.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;

import org.json.JSONObject;

/**
 * GET that registers the push client id, pm_reg?device_token=getui_&lt;id&gt; (the caller builds
 * the URL). The answer is ignored by the caller; the listener may be null.
 */
public class PushRegisterRequest extends BaseObjRequest {

    public PushRegisterRequest(String url, Response.Listener<? super JSONObject> listener) {
        super(url, listener);
    }
}
