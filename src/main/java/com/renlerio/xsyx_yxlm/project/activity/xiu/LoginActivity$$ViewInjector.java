/*
 * Binds the login screen's views and click handlers onto a LoginActivity instance. inject looks up
 * each view in source by its numeric id and stores five of them into the activity's
 * package-private fields. It attaches a listener to five more views, and each listener forwards
 * the click to the activity's click method. reset clears only the five field references and leaves
 * the listeners on their views.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

/**
 * Field and method binding for Android views.  Use this class to simplify finding views and
 * attaching listeners by binding the results of the {@link Finder} methods to fields and 
 * methods on the target object.
 * 
 * Generated code, do not modify.
 */
public class LoginActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, which fails when a view is absent from source. The
   * quoted description only names the binding for that failure message.
   */
  public static void inject(Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427864, "field 'et_pass'");
    target.et_pass = (EditText) view;
    view = finder.findRequiredView(source, 2131427863, "field 'et_user'");
    target.et_user = (EditText) view;
    view = finder.findRequiredView(source, 2131428086, "field 'userIcon'");
    target.userIcon = (ImageView) view;
    view = finder.findRequiredView(source, 2131428087, "field 'userMsgTV'");
    target.userMsgTV = (TextView) view;
    view = finder.findRequiredView(source, 2131427869, "field 'warnTV'");
    target.warnTV = (TextView) view;
    // All five listeners call the same target.click, so that method must tell the buttons apart by
    // the clicked view's getId.
    view = finder.findRequiredView(source, 2131428082, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131428085, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131427867, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131427866, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, 2131427868, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  public static void reset(LoginActivity target) {
    target.et_pass = null;
    target.et_user = null;
    target.userIcon = null;
    target.userMsgTV = null;
    target.warnTV = null;
  }
}
