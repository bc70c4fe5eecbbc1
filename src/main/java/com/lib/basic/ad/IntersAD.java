/*
 * Interstitial ad contract: load, show, attach a listener, destroy.
 */
package com.lib.basic.ad;

/**
 * 插屏广告封装接口
 */
public interface IntersAD {



    void load();


    void show();

    void setAdListener(AdListener adListener);

    void destroy();
}
