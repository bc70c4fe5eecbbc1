/*
 * Binds LoginFragment's views for ButterKnife. inject assigns the two EditText fields and gives
 * each of the three buttons its own forwarding listener, and all three listeners call
 * loginOnClick. findRequiredView fails when an id is missing from source, and its description
 * string names the field or method involved.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class LoginFragment$$ViewInjector {
  public static void inject(Finder finder, final LoginFragment target, Object source) {
    target.nameET = (EditText) finder.findRequiredView(source, R.id.right_label_et, "field 'nameET'");
    target.pwET = (EditText) finder.findRequiredView(source, R.id.right_input_et, "field 'pwET'");
    View view;
    view = finder.findRequiredView(source, R.id.login_find_pw_btn, "method 'loginOnClick'");
    view.setOnClickListener(new LoginFragment$$ViewInjector$1(target));
    view = finder.findRequiredView(source, R.id.login_right_in_btn, "method 'loginOnClick'");
    view.setOnClickListener(new LoginFragment$$ViewInjector$2(target));
    view = finder.findRequiredView(source, R.id.login_right_up_btn, "method 'loginOnClick'");
    view.setOnClickListener(new LoginFragment$$ViewInjector$3(target));
  }

  /**
   * Reached through ButterKnife.reset from LoginFragment.onDestroyView, so the fragment keeps no
   * references to the destroyed views.
   */
  public static void reset(LoginFragment target) {
    target.nameET = null;
    target.pwET = null;
  }
}
