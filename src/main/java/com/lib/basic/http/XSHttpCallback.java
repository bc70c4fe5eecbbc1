package com.lib.basic.http;

import com.squareup.okhttp.Callback;

/**
 * Base of the callbacks handed to XSHttpClient. The call is enqueued with it, so subclasses
 * receive okhttp's onFailure and onResponse on okhttp's worker thread.
 */
public abstract class XSHttpCallback implements Callback {
}
