/*
 * Shows a third-party interstitial view: each load() creates a new view through the SDK and
 * attaches a listener whose dismissal callback notifies the registered AdListener. The view is
 * created and displayed in a single SDK call, so show() has nothing to do. The context and
 * placement id come from construction, and destroy() clears the context so later load() calls do
 * nothing.
 */
package com.renlerio.lol.ad.inters;

import android.content.Context;

import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;
import com.linshi.adsdk.ac.AdSdk;
import com.linshi.adsdk.adview.InterstitalAdView;
import com.linshi.adsdk.listener.InterstitalListener;

public class HenlinInterAD implements IntersAD {
    final String tag = "HenlinInterAD";
    Context context;
    String placeId;
    InterstitalAdView interAdView;
    AdListener listener;

    public HenlinInterAD(Context context, String placeId) {
        super();
        this.context = context;
        this.placeId = placeId;
    }


    @Override
    public final void show() {
        //在load()创建后默认展示一次，不需要再调用show
    }

    @Override
    public final void setAdListener(AdListener ad) {
        this.listener = ad;
    }

    @Override
    public final void load() {
        if (context != null) {
            // The previous view is destroyed before it is replaced, so repeated load() calls keep
            // at most one view alive.
            if (interAdView != null) {
                interAdView.destroy();
                interAdView = null;
            }
            interAdView = AdSdk.getInstance().showInterAd(context, placeId);
            interAdView.setListener(new InterstitalListener() {

                @Override
                public void onRequestAdFailed() {
                }

                @Override
                public void onRequestAd() {

                }

                @Override
                public void onImpressionFailed() {

                }

                @Override
                public void onImpressionAd() {

                }

                @Override
                public void onDismissed() {
                    if (listener != null)
                        listener.onAdEvent();
                }

                @Override
                public void onClickAd() {

                }

                @Override
                public void onAdReady() {

                }
            });
        }
    }

    @Override
    public final void destroy() {
        // Clearing the context turns any later load() into a no-op, and the current view is then
        // released.
        context = null;
        listener = null;
        if (interAdView != null) {
            interAdView.destroy();
            interAdView = null;
        }
    }
}
