/*
 * Binds native ad data into an AdNewsItemView and passes exposure and click events to the ad
 * object. An adapter sets glide, calls setClickListener for each view and calls bind for each
 * position. A listener shared with other rows can spot ad rows by the view id and read the
 * position from the view's tag. The view's tags hold the position and the last ad shown, which
 * keeps bind from reporting the same ad twice.
 */
package com.renlerio.lol.handler;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basic.ad.XSNativeAdIn;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.xsyx_yxlm.R;

/**
 * 原生广告条目: shows a native ad in an AdNewsItemView and reports its exposure and clicks to the
 * ad network.
 */
public class ADHandler {

    /** Loads the ad's pictures; set by the adapter before the first bind. */
    public RequestManager glide;

    /**
     * Shows the ad in the view and tags the view with its adapter position (R.id.data_index),
     * which the click listener reads back. The exposure is reported once for each ad a view
     * shows, not again when the same ad is bound anew.
     */
    public void bind(AdNewsItemView view, XSNativeAdIn ad, int position) {
        view.setTag(R.id.data_index, position);
        view.titleView.setText(ad.getTitle());
        view.descView.setText(ad.getDesc());
        String image = ad.getImgUrl();
        // When the ad has no large image, the icon url is loaded into both image views.
        if (TextUtils.isEmpty(image)) {
            image = ad.getIconUrl();
        }
        if (glide != null) {
            glide.load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(view.imageView);
            glide.load(ad.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(view.iconView);
        }
        int logoRes = ad.getLogoRes();
        if (logoRes != 0) {
            view.logoView.setImageResource(logoRes);
            view.logoView.setVisibility(View.VISIBLE);
        } else {
            view.logoView.setVisibility(View.GONE);
        }
        // This is an identity comparison. A recycled view that now shows a different ad reports
        // that ad, while binding the same ad object again reports nothing.
        if (view.getTag(R.id.ad) != ad) {
            view.setTag(R.id.ad, ad);
            ad.onExposured(view);
        }
    }

    /**
     * Gives the view the id R.id.view_ad_native_item, by which a listener shared with other rows
     * tells ad rows apart, and sets the listener.
     */
    public static void setClickListener(AdNewsItemView view, View.OnClickListener listener) {
        view.setId(R.id.view_ad_native_item);
        view.setOnClickListener(listener);
    }

    /**
     * Hands a click on the ad's view to the ad network, which opens the ad.
     */
    public static void onAdClick(View view, XSNativeAdIn ad) {
        ad.onClicked(view);
    }
}
