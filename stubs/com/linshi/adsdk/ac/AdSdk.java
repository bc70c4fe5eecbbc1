// Plain stand-in for the Henlin (linshi) ad SDK's entry point: shows no ads. The views it hands
// out report a failed request to their listener.
package com.linshi.adsdk.ac;

import android.content.Context;

import com.linshi.adsdk.adview.InterstitalAdView;
import com.linshi.adsdk.adview.NativeAdView;

public final class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();

    private AdSdk() {
    }

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /** There is never an ad, so nothing is shown. */
    public void showFullScreenAd(Context context, String id) {
    }

    /** Returns a view whose listener is told, on the main looper, that no ads came. */
    public NativeAdView showInfoFlowAdView(Context context, String id) {
        return new NativeAdView();
    }

    /** Returns a view whose listener is told, on the main looper, that the request failed. */
    public InterstitalAdView showInterAd(Context context, String id) {
        return new InterstitalAdView();
    }
}
