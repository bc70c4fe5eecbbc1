/*
 * Adapts an SDK interstitial to IntersAD: show() starts a network load and load() asks the SDK to
 * display whatever it holds. The SDK callbacks keep the ready flag, which becomes true when an ad
 * is received and false on no-fill, open, exposure, leaving the app, click or close. Closing the
 * ad is forwarded to the registered AdListener.
 */
package com.renlerio.lol.ad.inters;

import android.app.Activity;

import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

public class GdtInterAD implements IntersAD {

    final String tag = "GdtInterAD";
    InterstitialAD interAd;
    boolean pendingShow = false;
    AdListener listener;
    boolean ready = false;

    public GdtInterAD(Activity activity, String appId, String posId) {
        interAd = new InterstitialAD(activity, appId, posId);
        interAd.setADListener(new InterstitialADListener() {
            @Override
            public void onADReceive() {
                ready = true;
                // On receipt the ad is displayed at once if a show was queued, and the flag is
                // cleared either way so a later receipt does not display again.
                if (pendingShow) {
                    if (interAd != null) {
                        interAd.show();
                        ready = false;
                    }
                }
                pendingShow = false;
            }

            @Override
            public void onNoAD(int errCode) {
                ready = false;
            }

            @Override
            public void onADOpened() {
                ready = false;
            }

            @Override
            public void onADExposure() {
                ready = false;
            }

            @Override
            public void onADLeftApplication() {
                ready = false;
            }

            @Override
            public void onADClosed() {
                ready = false;
                if (listener != null)
                    listener.onAdEvent();
            }

            @Override
            public void onADClicked() {
                ready = false;
            }
        });
    }

    @Override
    public final void show() {
        if (interAd != null)
            interAd.loadAD();
    }

    @Override
    public final void setAdListener(AdListener ad) {
        // Passing null also detaches the SDK listener, so no further callbacks reach this object,
        // including the close notification.
        if (ad == null) {
            if (interAd != null) {
                interAd.setADListener(null);
            }
        }
        this.listener = ad;
    }

    @Override
    public final void load() {
        if (interAd != null)
            interAd.show();
    }

    @Override
    public final void destroy() {
        // The listener is detached first so SDK callbacks no longer reach this object; then any
        // open popup is closed and the SDK ad released.
        if (interAd != null) {
            interAd.setADListener(null);
            interAd.closePopupWindow();
            interAd.destory();
        }
        listener = null;
    }
}
