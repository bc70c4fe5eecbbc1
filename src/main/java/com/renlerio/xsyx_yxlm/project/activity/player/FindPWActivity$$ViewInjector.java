/*
 * Binds the password-recovery form's two inputs, result text and submit button into
 * FindPWActivity, and routes submit clicks through FindPWClickListener to submitFindPassword.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class FindPWActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from the layout, naming the field in its message.
   */
  public static void inject(Finder finder, final FindPWActivity target, Object source) {
    target.emailET = (EditText) finder.findRequiredView(source, R.id.search_accountET, "field 'emailET'");
    target.resultTV = (TextView) finder.findRequiredView(source, R.id.search_resultTV, "field 'resultTV'");
    target.userNameET = (EditText) finder.findRequiredView(source, R.id.search_usernameET, "field 'userNameET'");
    View view;
    view = finder.findRequiredView(source, R.id.search_submitBTN, "field 'submitBtn' and method 'findPW'");
    target.submitBtn = (Button) view;
    view.setOnClickListener(new FindPWClickListener(target));
  }

  /**
   * Clears the four references; the submit listener remains on its view.
   */
  public static void reset(FindPWActivity target) {
    target.emailET = null;
    target.resultTV = null;
    target.userNameET = null;
    target.submitBtn = null;
  }
}
