package com.renlerio.xsyx_yxlm.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A Future that represents a Volley request.
 *
 * Used by providing as your response and error listeners. For example:
 * <pre>
 * RequestFuture&lt;JSONObject&gt; future = RequestFuture.newFuture();
 * MyRequest request = new MyRequest(URL, future, future);
 *
 * // If you want to be able to cancel the request:
 * future.setRequest(request);
 *
 * requestQueue.add(request);
 *
 * try {
 *   JSONObject response = future.get();
 *   // do something with response
 * } catch (InterruptedException e) {
 *   // handle the error
 * } catch (ExecutionException e) {
 *   // handle the error
 * }
 * </pre>
 *
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>,
        Response.ErrorListener {

    /**
     * Set only through setRequest; while it is null, cancel() returns false and isCancelled()
     * reports false.
     */
    private Request<?> request;

    private boolean done = false;

    private T result;

    private VolleyError error;

    private RequestFuture() {
    }

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    public void setRequest(Request<?> request) {
        this.request = request;
    }

    /**
     * Cancels the underlying request only if one was set and no response, error or cancellation
     * has arrived. mayInterruptIfRunning is ignored.
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // 无限等待时不可能得到超时异常
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // Converts to milliseconds, e.g. 2 SECONDS becomes 2000. A zero or negative timeout skips
        // the wait and throws TimeoutException unless a result is already in.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    /**
     * @param timeoutMs in milliseconds, or null to wait without limit
     * @throws ExecutionException if the request failed
     */
    private synchronized T doGet(Long timeoutMs)
            throws InterruptedException, ExecutionException,
            TimeoutException {
        // An error wins over a result, and it is checked both before and after waiting.
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        // Waits once, without looping. Whatever state holds on wakeup decides the outcome below.
        if (timeoutMs == null) {
            wait(0);
        } else if (timeoutMs > 0) {
            wait(timeoutMs);
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        // A cancelled request counts as done, so a second cancel() returns false.
        return done || error != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        // done is set even for a null response, so a null result is returned instead of being
        // waited for.
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        // Does not set done; doGet and isDone check error separately.
        this.error = error;
        notifyAll();
    }
}
