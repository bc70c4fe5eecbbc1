// Plain stand-in for the ad-mediation SDK's native report manager: holds the AdNativeInterface
// and passes failures to it on the main looper; request and app reports are only logged.
package com.galribex.natives;

import android.os.Handler;
import android.os.Looper;

import com.galribex.common.AdLogger;
import com.galribex.common.model.Ration;
import com.galribex.interfaces.AdNativeInterface;

public class AdNativeReportManager {

    /**
     * Bound to the main looper, which getMainLooper returns from any thread, so this manager can
     * be built on a thread with no looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is set on one thread and read by a runnable on the main thread.
     */
    private volatile AdNativeInterface nativeInterface;

    public AdNativeReportManager(AdNativeManager manager) {
    }

    public void setNativeInterface(AdNativeInterface nativeInterface) {
        this.nativeInterface = nativeInterface;
    }

    public AdNativeInterface getNativeInterface() {
        return nativeInterface;
    }

    /** Calls onFailedReceivedAd(msg) on the main thread, at once if already there. */
    public void notifyFailedAd(final String msg) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                // The listener is read once, when the runnable runs, so one set or cleared after
                // posting decides, and the null check and the call see the same value.
                AdNativeInterface listener = nativeInterface;
                if (listener != null) {
                    listener.onFailedReceivedAd(msg);
                }
            }
        };
        // Comparing loopers tells whether the caller is already on the main thread. There the
        // callback runs inline, before notifyFailedAd returns; from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            handler.post(report);
        }
    }

    /**
     * notifyRequest and appReport only log. A null ration is logged as "null".
     */
    public void notifyRequest(Ration ration) {
        AdLogger.logDebug("request: " + (ration == null ? null : ration.name));
    }

    /** No report is sent. */
    public void appReport(String keyAdView, int type) {
        AdLogger.logDebug("app report not sent: " + keyAdView + " type " + type);
    }
}
