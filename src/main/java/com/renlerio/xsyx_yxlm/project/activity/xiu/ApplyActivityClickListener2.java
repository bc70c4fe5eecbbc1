/*
 * Forwards clicks to ApplyActivity.applyClick; the injector attaches it to reserve_btn_a, the
 * button that checks input and submits.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

class ApplyActivityClickListener2 implements View.OnClickListener {
  private final ApplyActivity activity;

  ApplyActivityClickListener2(ApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.applyClick(view);
  }

}
