package com.renlerio.xsyx_yxlm.project.activity.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class PayWebViewClient extends WebViewClient {
  final PayActivity activity;

  PayWebViewClient(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // the page talks to the app through callback:// URLs carrying a JSON payload
    if (url.startsWith("callback://")) {
      try {
        JsonParser parser = new JsonParser();
        JsonObject callbackObject = parser.parse(Uri.decode(url.substring(11, url.length()))).getAsJsonObject();
        if (callbackObject != null && callbackObject.has("type")) {
          int type = callbackObject.get("type").getAsInt();
          // Only type 6 with event "closeModal" closes the activity; other types and events are
          // consumed without effect.
          switch (type) {
            case 6:
              String event = callbackObject.has("event") ? callbackObject.get("event").getAsString() : null;
              if (TextUtils.equals(event, "closeModal")) {
                activity.finish();
              }
              break;
          }
        }
      } catch (RuntimeException ignored) {
        // a malformed payload is consumed and ignored
      }
    } else {
      view.loadUrl(url);
    }
    // Returning true for every URL means the view never navigates by itself; ordinary links go
    // through loadUrl above.
    return true;
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
      activity.progressDialog.show();
    }
    super.onPageStarted(webView, url, bitmap);
  }

  @Override
  public void onPageFinished(WebView webView, String url) {
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      // hide keeps the dialog for reuse by the next onPageStarted, unlike dismiss.
      activity.progressDialog.hide();
    }
    super.onPageFinished(webView, url);
  }
}
