/*
 * Click listener for the submit button; it keeps the activity it was built with and passes every
 * click on to that activity's editPWClick.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

class EditPWActivity$$ViewInjector$1 implements View.OnClickListener {
  private final EditPWActivity activity;

  EditPWActivity$$ViewInjector$1(EditPWActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.editPWClick(view);
  }
}
