/*
 * Binds the two radio buttons into PasswordActivity's rightRB and leftRB and clears them again in
 * reset; a missing id fails at injection.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.widget.RadioButton;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class PasswordActivity$$ViewInjector {
  public static void inject(Finder finder, PasswordActivity target, Object source) {
    target.rightRB = (RadioButton) finder.findRequiredView(source, R.id.accountRB2, "field 'rightRB'");
    target.leftRB = (RadioButton) finder.findRequiredView(source, R.id.accountRB1, "field 'leftRB'");
  }

  public static void reset(PasswordActivity target) {
    target.rightRB = null;
    target.leftRB = null;
  }
}
