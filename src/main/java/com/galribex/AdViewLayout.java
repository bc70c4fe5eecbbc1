// Plain stand-in for the ad-mediation SDK's banner view: an empty FrameLayout that stays GONE.
// It loads no ad and makes no network request; the key is only kept.
package com.galribex;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class AdViewLayout extends FrameLayout {

    private final String keyAdView;

    public AdViewLayout(Activity activity, String keyAdView) {
        super(activity);
        this.keyAdView = keyAdView;
        // A GONE view takes no space and draws nothing, so a layout can hold it without leaving a
        // gap.
        setVisibility(View.GONE);
    }
}
