/*
 * Sends one message synchronously on the calling thread. It asks the message for its request,
 * executes it with a fresh Apache HTTP client, logs the status and body, and always shuts that
 * client down.
 */
package com.jallatix.android;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 发送一条 JallaTixEntryServiceMessage（POST 到入口服务器 /d/）。
 */
public class JallaTixEntryServiceRunnble implements Runnable {

    /**
     * 20000 ms is used for both the connect timeout and the read timeout. A timeout ends up in the
     * catch and is only logged.
     */
    private static final int TIMEOUT = 20000;

    private final JallaTixEntryServiceMessage message;

    public JallaTixEntryServiceRunnble(JallaTixEntryServiceMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        HttpRequestBase req = message.createHttpRequest();
        // A message that cannot build its request is dropped without a log line.
        if (req == null) {
            return;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        try {
            HttpResponse resp = ((HttpClient) client).execute(req);
            int status = resp.getStatusLine().getStatusCode();
            String body = resp.getEntity() == null ? null : EntityUtils.toString(resp.getEntity(), "UTF-8");
            SdkLogger.d(getClass(), "entry status=" + status + ", body=" + body);
        } catch (Exception e) {
            SdkLogger.a(getClass(), "entry request failed", e);
        } finally {
            // Each run builds its own client, so shutting its connection manager down in finally
            // releases the connection on both success and failure.
            client.getConnectionManager().shutdown();
        }
    }
}
