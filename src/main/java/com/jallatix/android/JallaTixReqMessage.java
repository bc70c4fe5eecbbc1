package com.jallatix.android;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 一条发往 SDK 服务器的请求：子类给出 HTTP 请求和执行它的 Runnable。
 */
public abstract class JallaTixReqMessage {

    /** Request values; "request_data" holds the form-encoded body. */
    public final Bundle params = new Bundle();

    /** Builds the HTTP request for this message, or null when it cannot be built. */
    public abstract HttpRequestBase createHttpRequest();

    /** Runnable that sends this message. */
    public abstract Runnable createMessageRunnable();
}
