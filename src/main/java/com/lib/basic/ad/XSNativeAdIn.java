/*
 * Common view of one native ad from any network: text and image urls to bind, a badge and source
 * id naming the network, app details for download ads, and two hooks the host calls on showing and
 * clicking.
 */
package com.lib.basic.ad;

import android.view.View;

/**
 * 原生广告封装接口: one native ad, whatever network it comes from.
 */
public interface XSNativeAdIn {

    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    /**
     * Drawable of the ad network's badge.
     */
    int getLogoRes();

    /**
     * Id of the ad network (R.id.ad_gdt, R.id.ad_henlin...).
     */
    int getSourceId();

    /**
     * Whether the ad offers an app to download.
     */
    boolean isApp();

    float getAppScore();

    long getDownloadCount();

    /**
     * 曝光回调: to be called once the ad's view is shown.
     */
    void onExposured(View view);

    /**
     * 点击回调: to be called when the ad's view is clicked.
     */
    void onClicked(View view);
}
