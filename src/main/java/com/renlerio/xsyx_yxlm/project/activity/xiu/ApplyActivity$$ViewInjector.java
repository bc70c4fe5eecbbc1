/*
 * Binds ApplyActivity's views by resource id: the two EditTexts go into depositET and remarkET,
 * and both buttons get listeners that forward clicks to applyClick, which tells them apart by view
 * id. reset clears only the two field references; the click listeners stay attached.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class ApplyActivity$$ViewInjector {
  public static void inject(Finder finder, final ApplyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_et_item_c, "field 'depositET'");
    target.depositET = (EditText) view;
    view = finder.findRequiredView(source, R.id.apply_et_item_b, "field 'remarkET'");
    target.remarkET = (EditText) view;
    view = finder.findRequiredView(source, R.id.reserve_btn_b, "method 'applyClick'");
    view.setOnClickListener(
      new ApplyActivityClickListener1(target)
    );
    view = finder.findRequiredView(source, R.id.reserve_btn_a, "method 'applyClick'");
    view.setOnClickListener(
      new ApplyActivityClickListener2(target)
    );
  }

  public static void reset(ApplyActivity target) {
    target.depositET = null;
    target.remarkET = null;
  }
}
