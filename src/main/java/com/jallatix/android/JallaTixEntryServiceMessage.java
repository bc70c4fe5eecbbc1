/*
 * Builds the HTTP POST for an entry-service request from the "request_data" parameter and supplies
 * the JallaTixEntryServiceRunnble that runs this message.
 */
package com.jallatix.android;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

public class JallaTixEntryServiceMessage extends JallaTixReqMessage {

  @Override
  public HttpRequestBase createHttpRequest() {

    HttpRequestBase req = null;

    try {

      req = new HttpPost(GlobleVar.host("http://entry.sdk-host.example/d/"));

      // A closing connection header so each request uses its own connection.
      req.setHeader("Connection", "close");

      req.setHeader("Content-Type", "application/x-www-form-urlencoded");

      // The request_data string is sent as the body as-is; it is expected to be form-encoded
      // already, to match the header above.
      StringEntity entity = new StringEntity(params.getString("request_data"));

      ((HttpPost) req).setEntity(entity);

    } catch (Exception e) {

      SdkLogger.a(this.getClass(), "createHttpRequest", e);

    }

    // After an exception this is null if it happened before the HttpPost was built, otherwise a
    // request without a body.
    return req;

  }

  @Override
  public Runnable createMessageRunnable() {

    return new JallaTixEntryServiceRunnble(this);

  }

}
