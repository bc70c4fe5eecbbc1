/*
 * Click listener that forwards each click on its view to EarnActivity.earnOnClick; the injector
 * attaches it to the exchange button.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class EarnActivity$$ViewInjector$1 implements View.OnClickListener {
    private final EarnActivity activity;

    EarnActivity$$ViewInjector$1(EarnActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        activity.earnOnClick(view);
    }
}
