/*
 * Forwards clicks on the submit button to FindPWActivity.submitFindPassword, ignoring which view
 * was clicked.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class FindPWClickListener implements View.OnClickListener {
  private final FindPWActivity activity;

  FindPWClickListener(FindPWActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.submitFindPassword();
  }
}
