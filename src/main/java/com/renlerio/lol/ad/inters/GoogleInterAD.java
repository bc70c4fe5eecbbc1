/*
 * Wraps a Google Mobile Ads interstitial behind IntersAD, with show() fetching an ad and load()
 * displaying it once it is loaded. The SDK listener is set in the constructor; only onAdLoaded and
 * onAdClosed act, and the latter notifies the registered AdListener. After destroy() the field is
 * null, so every later call fails its null check and does nothing.
 */
package com.renlerio.lol.ad.inters;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;

public class GoogleInterAD implements IntersAD {

    final String tag = "GoogleInterAD";
    boolean pendingShow = false;
    InterstitialAd interstitialAd;
    AdListener listener;

    public GoogleInterAD(Context context, String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (pendingShow) {
                    if (interstitialAd != null)
                        interstitialAd.show();
                }
                pendingShow = false;
            }

            @Override
            public void onAdClosed() {
                if (listener != null)
                    listener.onAdEvent();
            }

            @Override
            public void onAdFailedToLoad(int erroCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    @Override
    public final void show() {
        // A request is sent only when none is in flight and no ad is already waiting, so repeated
        // calls neither restart a load nor throw away a loaded ad.
        if (interstitialAd != null && !interstitialAd.isLoading()
                && !interstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }
    }

    @Override
    public final void setAdListener(AdListener ad) {
        if (ad == null) {
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
        }
        this.listener = ad;
    }

    @Override
    public final void load() {
        // An unloaded interstitial is not shown, so the caller must call show() first and let the
        // load finish.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public final void destroy() {
        setAdListener(null);
        interstitialAd = null;
    }
}
