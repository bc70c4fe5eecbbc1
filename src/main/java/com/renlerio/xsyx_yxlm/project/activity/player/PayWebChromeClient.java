/*
 * Chrome client for the payment web view; it keeps a PayActivity reference and passes progress
 * changes straight to the default handling.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayWebChromeClient extends WebChromeClient {
    final PayActivity activity;

    PayWebChromeClient(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
