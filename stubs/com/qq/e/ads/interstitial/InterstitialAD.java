// Plain stand-in for the GDT ad SDK's interstitial: loads no ad and reports no fill.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

    /** Error code passed to onNoAD: there is no ad to show. */
    public static final int NO_FILL = 501;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialADListener listener;

    /**
     * The activity and both ids are ignored here, while the GDT SDK uses them to request an ad for
     * that slot.
     */
    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    /** Requests nothing; reports onNoAD on the main looper to the listener set at that time. */
    public void loadAD() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialADListener current = listener;
                if (current != null) {
                    current.onNoAD(NO_FILL);
                }
            }
        });
    }

    /** There is never an ad, so nothing is shown. */
    public void show() {
    }

    public void closePopupWindow() {
    }

    /** Spelled as the callers spell it. Drops the listener. */
    public void destory() {
        listener = null;
    }
}
