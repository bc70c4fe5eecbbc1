/*
 * Binds RegisterFragment's views. inject looks up the submit button once, stores it in submitBtn
 * and attaches the forwarding listener, then assigns the account field and both password fields.
 * reset, reached from onDestroyView, nulls all four fields. pwETTwo maps to right_create_pw_et and
 * pwETOne maps to right_pw_et.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class RegisterFragment$$ViewInjector {
  public static void inject(Finder finder, final RegisterFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.right_up_btn, "field 'submitBtn' and method 'registerOnClick'");
    target.submitBtn = (Button) view;
    view.setOnClickListener(new RegisterFragment$$ViewInjector$1(target));
    target.accountET = (EditText) finder.findRequiredView(source, R.id.register_et, "field 'accountET'");
    target.pwETTwo = (EditText) finder.findRequiredView(source, R.id.right_create_pw_et, "field 'pwETTwo'");
    target.pwETOne = (EditText) finder.findRequiredView(source, R.id.right_pw_et, "field 'pwETOne'");
  }

  public static void reset(RegisterFragment target) {
    target.submitBtn = null;
    target.accountET = null;
    target.pwETTwo = null;
    target.pwETOne = null;
  }
}
