// Plain stand-in for the Henlin (linshi) ad SDK's info-flow (native) ad view: loads no ads and
// reports a failed request. It is a plain object, not a View, since the app only sets a listener.
package com.linshi.adsdk.adview;

import android.os.Handler;
import android.os.Looper;

import com.linshi.adsdk.Bean.AdsNativateAdInfo;

import java.util.ArrayList;

public class NativeAdView {

    /** Message passed to onRequestNativeAdFail. */
    public static final String NO_AD = "no ad";

    public interface AdsNativeListener {

        void onRequestNativeAdSuccess(ArrayList<AdsNativateAdInfo> ads);

        void onRequestNativeAdFail(String message);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdsNativeListener listener;

    /**
     * Created by AdSdk.showInfoFlowAdView. Posts onRequestNativeAdFail on the main looper, so a
     * listener set right after creation still receives it.
     */
    public NativeAdView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdsNativeListener current = listener;
                if (current != null) {
                    current.onRequestNativeAdFail(NO_AD);
                }
            }
        });
    }

    /** Method name keeps the SDK's spelling. */
    public void SetAdsNativieListener(AdsNativeListener listener) {
        this.listener = listener;
    }
}
