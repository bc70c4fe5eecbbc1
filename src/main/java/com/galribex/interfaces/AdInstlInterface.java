// Plain stand-in for the ad-mediation SDK's interstitial callback interface (the methods callers
// implement). The stand-in AdInstlManager only ever calls onReceivedAdFailed.
package com.galribex.interfaces;

import android.view.View;

public interface AdInstlInterface {

    void onReceivedAd(int count, View view);

    /**
     * AdInstlManager.requestAd calls this with "NO_FILL", always on the main thread.
     */
    void onReceivedAdFailed(String msg);

    void onDisplayAd();

    void onClickAd();

    void onAdDismiss();
}
