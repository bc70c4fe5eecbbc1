// Plain stand-in for the GDT ad SDK's native ad loader: loads no ads and reports no fill.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {

    /** Error code passed to onNoAD: there are no ads to deliver. */
    public static final int NO_FILL = 501;

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /** Requests nothing; reports onNoAD on the main looper. */
    public void loadAD(int count) {
        // The count is ignored; the GDT SDK requests that many ads and hands them to onADLoaded.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_FILL);
            }
        });
    }
}
