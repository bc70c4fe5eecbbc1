/*
 * Set by LoginFragment$$ViewInjector on login_find_pw_btn; it forwards the clicked view to
 * LoginFragment.loginOnClick, which opens the password-recovery screen.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.View;

class LoginFragment$$ViewInjector$1 implements android.view.View.OnClickListener {
  private final LoginFragment fragment;

  LoginFragment$$ViewInjector$1(LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View p0) {
    fragment.loginOnClick(p0);
  }
}
