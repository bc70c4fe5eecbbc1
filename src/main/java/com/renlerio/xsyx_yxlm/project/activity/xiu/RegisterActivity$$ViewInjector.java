/*
 * Wires a RegisterActivity to its views: inject looks up eight views in source through the
 * ButterKnife finder, casts each into a field, and attaches one shared click listener to three
 * more views. The three listeners all forward to registerOnClick, which tells the buttons apart by
 * view id. reset nulls the same eight fields but does not remove the listeners. The fields are
 * package-private, so this class has to stay in the activity's package.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RegisterActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it. Each findRequiredView call
   * casts the found view to the field's type; the quoted description names the field or method in
   * the error ButterKnife raises when the view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    target.tv_gameroom = (TextView) finder.findRequiredView(source, 2131427871, "field 'tv_gameroom'");
    target.et_gamenick = (EditText) finder.findRequiredView(source, 2131427872, "field 'et_gamenick'");
    target.rb_nan = (RadioButton) finder.findRequiredView(source, 2131427876, "field 'rb_nan'");
    target.rg_gender = (RadioGroup) finder.findRequiredView(source, 2131427875, "field 'rg_gender'");
    target.et_password = (EditText) finder.findRequiredView(source, 2131427864, "field 'et_password'");
    target.rb_nv = (RadioButton) finder.findRequiredView(source, 2131427877, "field 'rb_nv'");
    target.et_email = (EditText) finder.findRequiredView(source, 2131427873, "field 'et_email'");
    target.et_username = (EditText) finder.findRequiredView(source, 2131427863, "field 'et_username'");
    // One local variable is reused for the three click targets, since after setOnClickListener
    // only the listener holds the view.
    View view;
    view = finder.findRequiredView(source, 2131427404, "method 'registerOnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131427870, "method 'registerOnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131427874, "method 'registerOnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
  }

  /**
   * Only the eight injected fields are cleared; the click listeners set by inject stay on their
   * views.
   */
  public static void reset(RegisterActivity target) {
    target.tv_gameroom = null;
    target.et_gamenick = null;
    target.rb_nan = null;
    target.rg_gender = null;
    target.et_password = null;
    target.rb_nv = null;
    target.et_email = null;
    target.et_username = null;
  }
}
