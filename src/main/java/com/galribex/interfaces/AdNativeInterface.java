// Plain stand-in for the ad-mediation SDK's native-ad callback interface; only the failure
// callback is used here.
package com.galribex.interfaces;

public interface AdNativeInterface {

    /**
     * notifyFailedAd calls this on the main thread, e.g. with "NO_ADAPTER".
     */
    void onFailedReceivedAd(String msg);
}
