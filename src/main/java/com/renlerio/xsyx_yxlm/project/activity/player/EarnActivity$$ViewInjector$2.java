/*
 * Click listener that forwards each click on its view to EarnActivity.earnOnClick; the injector
 * attaches it to the help button.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class EarnActivity$$ViewInjector$2 implements View.OnClickListener {
    private final EarnActivity activity;

    EarnActivity$$ViewInjector$2(EarnActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        activity.earnOnClick(view);
    }
}
