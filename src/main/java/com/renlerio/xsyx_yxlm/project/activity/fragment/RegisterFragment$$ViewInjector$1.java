/*
 * Listener that RegisterFragment$$ViewInjector attaches to right_up_btn; it ignores the clicked
 * view and calls RegisterFragment.registerOnClick.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.View;

class RegisterFragment$$ViewInjector$1 implements android.view.View.OnClickListener {
  private final RegisterFragment fragment;

  RegisterFragment$$ViewInjector$1(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View p0) {
    fragment.registerOnClick();
  }
}
