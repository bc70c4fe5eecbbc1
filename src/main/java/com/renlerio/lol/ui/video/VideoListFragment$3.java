/*
 * Stores native ads delivered by the ad manager in AppManager's shared list, where
 * VideoListFragment.pickNativeAd later reads them.
 */
package com.renlerio.lol.ui.video;

import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.renlerio.lol.manager.AppManager;

import java.util.List;

class VideoListFragment$3 implements AdloadListener {
    final VideoListFragment fragment;

    VideoListFragment$3(VideoListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    public final void onAdLoaded(List<XSNativeAdIn> list) {
        AppManager.getInstance().setNativeAds(list);
    }
}
