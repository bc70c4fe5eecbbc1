// Plain stand-in for the ad-mediation SDK's interstitial manager: requestAd loads nothing and
// reports onReceivedAdFailed("NO_FILL"), posted on the main looper; showInstal shows nothing.
package com.galribex.screen.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galribex.common.AdLogger;
import com.galribex.interfaces.AdInstlInterface;

public class AdInstlManager {

    /**
     * A main-looper handler, so callbacks reach the interface on the main thread whichever thread
     * calls requestAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String keyAdView;
    /**
     * volatile because it is set on the caller's thread and read inside the posted runnable.
     */
    private volatile AdInstlInterface adInstlInterface;

    public AdInstlManager(Activity activity, String keyAdView) {
        this.keyAdView = keyAdView;
    }

    public void setAdInstlInterface(AdInstlInterface adInstlInterface) {
        this.adInstlInterface = adInstlInterface;
    }

    /** No ad is ever loaded: the interface (if any) hears a failure on the main thread. */
    public void requestAd() {
        AdLogger.logInfo("interstitial stand-in: no ad for key " + keyAdView);
        // The failure is posted even from the main thread, so it always arrives after requestAd
        // returns, never during it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so one set after requestAd still
                // hears the failure. After destroy, no listener is called.
                AdInstlInterface listener = adInstlInterface;
                if (listener != null) {
                    listener.onReceivedAdFailed("NO_FILL");
                }
            }
        });
    }

    /** Nothing to show. */
    public void showInstal() {
    }

    /** Drops the interface and any pending callback. */
    public void destroy() {
        adInstlInterface = null;
        // A null token removes every pending runnable of this handler, so a queued failure from an
        // earlier requestAd never runs.
        handler.removeCallbacksAndMessages(null);
    }
}
