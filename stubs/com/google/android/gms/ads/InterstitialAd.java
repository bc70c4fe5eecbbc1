// Plain stand-in for the AdMob SDK's interstitial: loads no ad and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests nothing. Counts as loading until the posted reply runs on the main looper, which
     * reports onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set at that time.
     */
    public void loadAd(AdRequest request) {
        // No check that an ad unit id was set, where the AdMob InterstitialAd throws
        // IllegalStateException if loadAd comes first.
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener current = listener;
                if (current != null) {
                    current.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Never holds an ad. */
    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** There is never an ad, so nothing is shown. */
    public void show() {
    }
}
