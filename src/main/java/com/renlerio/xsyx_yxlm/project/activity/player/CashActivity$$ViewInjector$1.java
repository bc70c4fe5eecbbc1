/*
 * Click listener that forwards each click on its view to CashActivity.cashClick, passing the
 * clicked view along.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class CashActivity$$ViewInjector$1 implements View.OnClickListener {
    private final CashActivity activity;

    CashActivity$$ViewInjector$1(CashActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        activity.cashClick(view);
    }
}
