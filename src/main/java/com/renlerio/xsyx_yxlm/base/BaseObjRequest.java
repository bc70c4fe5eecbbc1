/*
 * A Volley request that hands back the raw JSON object and lets its HTTP method be decided late.
 * getMethod is consulted when the request is performed, so parameters added through getMap after
 * construction still turn a plain request into a POST. Parsing, delivery and cancel may run on
 * different threads, so the listener is read and cleared under one lock.
 */
package com.renlerio.xsyx_yxlm.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose answer is the whole body as an org.json JSONObject.
 * <p>
 * A body that is not a JSON object is delivered to the listener as null (no ParseError), so
 * listeners must check for null. Network errors go to the error listener, if any.
 * <p>
 * Built with a params map it is a form POST of that map. Otherwise it is a GET, unless a method
 * is given, or the map from {@link #getMap()} has been filled, which turns it into a POST.
 */
public class BaseObjRequest extends Request<JSONObject> {

    /**
     * Guards mListener between cancel and deliverResponse, which Volley may call on different
     * threads.
     */
    private final Object mLock = new Object();

    private Response.Listener<? super JSONObject> mListener;

    /** Form parameters; null until given or asked for by getMap. */
    private Map<String, String> mParams;

    /** True when the caller chose the method, so the params do not change it. */
    private final boolean mMethodGiven;

    public BaseObjRequest(String url, Response.Listener<? super JSONObject> listener) {
        this(url, listener, null);
    }

    public BaseObjRequest(String url, Response.Listener<? super JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mMethodGiven = false;
    }

    /**
     * Form POST of params (a null map posts an empty form). The map is kept, not copied.
     */
    public BaseObjRequest(String url, Map<String, String> params,
                          Response.Listener<? super JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // A null map is replaced by an empty one, so getParams never returns null for a request
        // built this way.
        mParams = params != null ? params : new HashMap<String, String>();
        mMethodGiven = true;
    }

    /**
     * @param method a {@link Request.Method} value, e.g. Method.POST (1)
     */
    public BaseObjRequest(int method, String url, Response.Listener<? super JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // The caller's method is fixed here; filling getMap later adds form entries but never
        // changes the method.
        mMethodGiven = true;
    }

    /**
     * The mutable form parameters, created empty on first use. Entries put here are sent as the
     * form body; a request built without a method becomes a POST once the map is not empty.
     */
    public Map<String, String> getMap() {
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        return mParams;
    }

    @Override
    public int getMethod() {
        // This check runs each time Volley asks. For the constructors without a method, an
        // untouched or empty map gives GET, and one entry such as getMap().put("page", "1") gives
        // POST.
        if (!mMethodGiven && mParams != null && !mParams.isEmpty()) {
            return Method.POST;
        }
        return super.getMethod();
    }

    @Override
    protected Map<String, String> getParams() {
        // May be null for a GET-built request whose map was never asked for; Volley's default body
        // encoding then sends no body.
        return mParams;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            // Clearing the listener after super.cancel means a response already on its way is
            // dropped in deliverResponse instead of reaching the caller that cancelled.
            mListener = null;
        }
    }

    /**
     * Decodes the body (UTF-8 unless the headers name a charset) into a JSONObject. When it does
     * not parse, the result is a success carrying null and nothing is cached.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // JSONObject's constructor throws JSONException for an array, a bare value or
            // malformed text, so only a top-level object reaches the success path with cache
            // headers.
            return Response.success(new JSONObject(body),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both caught failures fall through to a success with a null cache entry, so the error
        // listener is never called for a bad body.
        return Response.success(null, null);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        Response.Listener<? super JSONObject> listener;
        synchronized (mLock) {
            // Only the read is locked; the listener runs outside the lock, so a slow callback
            // cannot hold up cancel.
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
