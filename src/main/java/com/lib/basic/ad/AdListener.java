/*
 * Single no-argument callback that ad wrappers fire on an event.
 */
package com.lib.basic.ad;

/**
 * 广告回调监听器
 */
public interface AdListener {
    void onAdEvent();
}
