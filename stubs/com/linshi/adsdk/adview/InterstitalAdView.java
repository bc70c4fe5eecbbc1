// Plain stand-in for the Henlin (linshi) ad SDK's interstitial view: shows nothing and reports a
// failed request. It is a plain object, not a View, since the app only calls the methods below.
package com.linshi.adsdk.adview;

import android.os.Handler;
import android.os.Looper;

import com.linshi.adsdk.listener.InterstitalListener;

public class InterstitalAdView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitalListener listener;
    private boolean destroyed;

    /**
     * Created by AdSdk.showInterAd. Posts onRequestAdFailed on the main looper, so a listener set
     * right after creation still receives it.
     */
    public InterstitalAdView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitalListener current = listener;
                if (!destroyed && current != null) {
                    current.onRequestAdFailed();
                }
            }
        });
    }

    public void setListener(InterstitalListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
