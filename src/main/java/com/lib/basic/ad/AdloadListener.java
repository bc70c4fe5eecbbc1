package com.lib.basic.ad;

import java.util.List;

/**
 * 原生广告加载监听器
 */
public interface AdloadListener {

    /**
     * Called with each batch of native ads that arrives; never with an empty one.
     */
    void onAdLoaded(List<XSNativeAdIn> ads);
}
