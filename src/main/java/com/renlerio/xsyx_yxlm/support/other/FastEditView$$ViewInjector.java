/*
 * ButterKnife-style injector that finds the send button and the edit text of a FastEditView by id
 * and assigns its fields. reset nulls them again. A missing id makes findRequiredView fail, naming
 * the field.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class FastEditView$$ViewInjector {
  public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.support.other.FastEditView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fast_edit_send_button, "field 'sendBtn'");
    target.sendBtn = (ImageButton)view;
    view = finder.findRequiredView(source, R.id.fast_edit_edittext, "field 'editText'");
    target.editText = (EditText)view;
  }
  public static void reset(com.renlerio.xsyx_yxlm.support.other.FastEditView target) {
    target.sendBtn = null;
    target.editText = null;
  }
}
