/*
 * Hands the caller's URL and listeners straight to BaseObjRequest and adds no parsing of its own,
 * so the delivered object, or null, is exactly what the base parse yields.
 */
package com.renlerio.xsyx_yxlm.request;

import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;

import org.json.JSONObject;

/**
 * GET of the data-station version, Portal/ziliao (the caller builds the URL). Delivers the whole
 * answer {download?, version, zip}; a body that does not parse is delivered as null.
 */
public class CheckDataVerRequest extends BaseObjRequest {

    public CheckDataVerRequest(String url, Response.Listener<? super JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
