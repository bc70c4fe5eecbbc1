/*
 * Adapts a native ad record from the SDK to the XSNativeAdIn interface used by the app's ad views.
 * The content getters forward to the wrapped record. The logo drawable and the source id are fixed
 * resources that mark ads from this network. Exposure and click events are handed to the record
 * together with the view that displayed the ad.
 */
package com.renlerio.lol.ad.nativead;

import android.view.View;

import com.lib.basic.ad.XSNativeAdIn;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.renlerio.xsyx_yxlm.R;

public class GdtNativeAD implements XSNativeAdIn {
    public NativeADDataRef adData;

    public GdtNativeAD(NativeADDataRef adData) {
        super();
        this.adData = adData;
    }

    @Override
    public final String getTitle() {
        return adData.getTitle();
    }

    @Override
    public final String getDesc() {
        return adData.getDesc();
    }

    @Override
    public final int getLogoRes() {
        return R.drawable.ic_gdt_logo;
    }

    @Override
    public final String getImgUrl() {
        return adData.getImgUrl();
    }

    @Override
    public final boolean isApp() {
        return adData.isAPP();
    }

    @Override
    public final float getAppScore() {
        return adData.getAPPScore();
    }

    @Override
    public final long getDownloadCount() {
        return adData.getDownloadCount();
    }

    @Override
    public final String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public final void onExposured(View view) {
        // 曝光回调
        adData.onExposured(view);
    }

    @Override
    public final void onClicked(View view) {
        // 点击回调
        adData.onClicked(view);
    }

    @Override
    public final int getSourceId() {
        return R.id.ad_gdt;
    }
}
