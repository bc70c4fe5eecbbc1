/*
 * Binds the team dialog activity's view fields to views found by id, and attaches click listeners
 * to four of them. inject looks up each required view through the Finder, casts it to the field's
 * widget type, and stores it in the field. The four clickable views get a listener from the
 * numbered companion classes, and each listener forwards to the activity's click method. reset
 * sets every field that inject assigned back to null, so the activity stops holding those views.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class MakeTeamDialogActivity$$ViewInjector {
  /**
   * The last argument of each lookup names the field, and the method if any, for the lookup's
   * failure message. The shared view local lets a clickable view be stored and given its listener
   * without a second lookup.
   */
  public static void inject(Finder finder, final MakeTeamDialogActivity activity, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_over, "field 'overBtn' and method 'click'");
    activity.overBtn = (Button) view;
    view.setOnClickListener(
      new MakeTeamDialogActivity$$ViewInjector$1(activity)
    );
    activity.timeLable = (TextView) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_time_label, "field 'timeLable'");
    activity.demandLable = (TextView) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_demand_label, "field 'demandLable'");
    view = finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_time_tv, "field 'timeTV' and method 'click'");
    activity.timeTV = (TextView) view;
    view.setOnClickListener(
      new MakeTeamDialogActivity$$ViewInjector$2(activity)
    );
    // playersET is declared as a TextView, so it is cast to TextView here and not to EditText.
    view = finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_num, "field 'playersET' and method 'click'");
    activity.playersET = (TextView) view;
    view.setOnClickListener(
      new MakeTeamDialogActivity$$ViewInjector$3(activity)
    );
    activity.goldenET = (EditText) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_money_et, "field 'goldenET'");
    activity.rg = (RadioGroup) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_rg, "field 'rg'");
    activity.gameLengthET = (EditText) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_time_et, "field 'gameLengthET'");
    activity.chargeRB = (RadioButton) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_rb1, "field 'chargeRB'");
    activity.goldLableTV = (TextView) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_money_label, "field 'goldLableTV'");
    activity.demandET = (EditText) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_demand, "field 'demandET'");
    activity.playerLableTV = (TextView) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_num_label, "field 'playerLableTV'");
    activity.totalGoldTV = (TextView) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_total, "field 'totalGoldTV'");
    view = finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_next, "field 'nextBtn' and method 'click'");
    activity.nextBtn = (Button) view;
    view.setOnClickListener(
      new MakeTeamDialogActivity$$ViewInjector$4(activity)
    );
    activity.gameLenTV = (TextView) finder.findRequiredView(source, R.id.activity_xiu_maketeam_dlog_time_time_label, "field 'gameLenTV'");
  }

  /**
   * Assigns null to the same fifteen fields that inject sets; call it once the views are no longer
   * used.
   */
  public static void reset(MakeTeamDialogActivity activity) {
    activity.overBtn = null;
    activity.timeLable = null;
    activity.demandLable = null;
    activity.timeTV = null;
    activity.playersET = null;
    activity.goldenET = null;
    activity.rg = null;
    activity.gameLengthET = null;
    activity.chargeRB = null;
    activity.goldLableTV = null;
    activity.demandET = null;
    activity.playerLableTV = null;
    activity.totalGoldTV = null;
    activity.nextBtn = null;
    activity.gameLenTV = null;
  }
}
