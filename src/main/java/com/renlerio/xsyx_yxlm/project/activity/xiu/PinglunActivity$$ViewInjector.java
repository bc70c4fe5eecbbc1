package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

/**
 * Field and method binding for Android views.  Use this class to simplify finding views and
 * attaching listeners by binding the results of the {@link Finder} methods to fields and 
 * methods on the target object.
 * 
 * Generated code, do not modify.
 */
public class PinglunActivity$$ViewInjector {
  /**
   * Binds the content field and the checkbox, and routes both button ids to reviewClick. Every
   * view is required, so a layout missing any of them fails here.
   */
  public static void inject(Finder finder, final PinglunActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427861, "field 'et_content'");
    target.et_content = (EditText) view;
    view = finder.findRequiredView(source, 2131427856, "field 'cb'");
    target.cb = (CheckBox) view;
    view = finder.findRequiredView(source, 2131428082, "method 'reviewClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.reviewClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131428089, "method 'reviewClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.reviewClick(p0);
        }
      });
  }

  /**
   * Clears the field references only. The listeners stay attached.
   */
  public static void reset(PinglunActivity target) {
    target.et_content = null;
    target.cb = null;
  }
}
