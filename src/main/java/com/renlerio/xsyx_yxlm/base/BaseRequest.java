/*
 * Holds the plumbing shared by typed Volley requests. The constructor picks GET or POST once, from
 * whether a params map is given, and getParams returns that same map as the form body. cancel and
 * delivery share a lock, so a cancelled request never reaches its listener.
 */
package com.renlerio.xsyx_yxlm.base;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * Base of the typed requests: subclasses turn the body into a T in parseNetworkResponse, and the
 * result goes to the listener. With params it is a form POST of them, otherwise a GET.
 */
public abstract class BaseRequest<T> extends Request<T> {

    private final Object mLock = new Object();

    private Response.Listener<? super T> mListener;

    private final Map<String, String> mParams;

    public BaseRequest(String url, Response.Listener<? super T> listener,
                       Response.ErrorListener errorListener) {
        this(url, null, listener, errorListener);
    }

    /**
     * @param params form parameters; null makes the request a GET
     */
    public BaseRequest(String url, Map<String, String> params,
                       Response.Listener<? super T> listener,
                       Response.ErrorListener errorListener) {
        // The method is fixed here, and the map is kept, not copied; entries put into it later
        // change the body but never the method.
        super(params == null ? Method.GET : Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<? super T> listener;
        synchronized (mLock) {
            listener = mListener;
        }
        // A null listener means the request was cancelled or built without one, and the result is
        // dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
