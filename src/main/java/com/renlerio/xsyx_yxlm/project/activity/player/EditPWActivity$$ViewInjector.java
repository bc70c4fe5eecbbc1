/*
 * Fills EditPWActivity's seven widget fields with views found by id in the given source, and makes
 * the submit view also forward clicks to editPWClick through EditPWActivity$$ViewInjector$1. reset
 * sets the same seven fields back to null. Each lookup passes a text naming the field, which
 * ButterKnife puts in the error it raises when a required view is absent.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class EditPWActivity$$ViewInjector {
  public static void inject(Finder finder, final EditPWActivity target, Object source) {
    target.leftRB = (android.widget.RadioButton) finder.findRequiredView(source, R.id.leftRB, "field 'leftRB'");
    target.rightRB = (android.widget.RadioButton) finder.findRequiredView(source, R.id.rightRB, "field 'rightRB'");
    target.resultInfoTV = (android.widget.TextView) finder.findRequiredView(source, R.id.resultInfoTV, "field 'resultInfoTV'");
    target.firstET = (android.widget.EditText) finder.findRequiredView(source, R.id.firstET, "field 'firstET'");
    target.secondET = (android.widget.EditText) finder.findRequiredView(source, R.id.secondET, "field 'secondET'");
    target.thirdET = (android.widget.EditText) finder.findRequiredView(source, R.id.thirdET, "field 'thirdET'");
    View view;
    // A single lookup serves as both the field value and the view that gets the click listener, so
    // both refer to the same button.
    view = finder.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'editPWClick'");
    target.submitBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new EditPWActivity$$ViewInjector$1(target)
    );
  }

  public static void reset(EditPWActivity target) {
    target.leftRB = null;
    target.rightRB = null;
    target.resultInfoTV = null;
    target.firstET = null;
    target.secondET = null;
    target.thirdET = null;
    target.submitBtn = null;
  }
}
