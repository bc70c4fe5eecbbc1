/*
 * Wraps a third-party interstitial manager behind IntersAD, where show() asks the network for an
 * ad and load() puts a received ad on screen. The adReceived flag links the two: the SDK callback
 * sets it when an ad arrives and clears it when one is displayed, so load() displays only after a
 * fresh ad has arrived. Dismissing the ad is the only event passed on to the registered
 * AdListener.
 */
package com.renlerio.lol.ad.inters;

import android.app.Activity;
import android.view.View;

import com.galribex.AdViewTargeting;
import com.galribex.interfaces.AdInstlInterface;
import com.galribex.screen.interstitial.AdInstlManager;
import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;

public class AdviewInterAD implements IntersAD {
    AdInstlManager instlManager;
    AdListener adListener;
    boolean adReceived = false;

    public AdviewInterAD(Activity activity, String pid) {
        // Set before the manager is constructed, so the mode is already in place when the manager
        // is created.
        AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
        instlManager = new AdInstlManager(activity, pid);
        instlManager.setAdInstlInterface(new AdInstlInterface() {

            @Override
            public void onReceivedAdFailed(String msg) {

            }

            @Override
            public void onReceivedAd(int n, View view) {
                adReceived = true;
            }

            @Override
            public void onDisplayAd() {

                adReceived = false;
            }

            @Override
            public void onClickAd() {

            }

            @Override
            public void onAdDismiss() {

                if (adListener != null)
                    adListener.onAdEvent();
            }
        });
    }

    @Override
    public final void show() {
        // Clearing the flag first means a load() call made before the new ad arrives displays
        // nothing.
        adReceived = false;
        if (instlManager != null) {
            instlManager.requestAd();
        }
    }

    @Override
    public final void setAdListener(AdListener ad) {
        this.adListener = ad;
    }

    @Override
    public final void load() {
        if (instlManager != null && adReceived) {
            instlManager.showInstal();
        }
    }

    @Override
    public final void destroy() {
        if (instlManager != null) {
            instlManager.destroy();
        }
        adListener = null;
    }
}
