/*
 * Forwards clicks to ApplyActivity.applyClick; the injector attaches it to reserve_btn_b, which
 * applyClick handles by finishing.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

class ApplyActivityClickListener1 implements View.OnClickListener {
  private final ApplyActivity activity;

  ApplyActivityClickListener1(ApplyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.applyClick(view);
  }

}
