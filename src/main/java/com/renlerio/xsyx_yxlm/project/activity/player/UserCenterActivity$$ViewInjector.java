/*
 * Binds UserCenterActivity to its layout. inject looks up two text views by resource id and stores
 * them in the activity's fields. It then gives seven more views a click listener that passes each
 * click to the activity's clickEvent. reset undoes only the two field assignments.
 * ButterKnife.inject(this) in the activity's onCreate reaches this class, so the layout must
 * already be set by then.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class UserCenterActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description when the id is absent from source, so every
   * id here must exist in the inflated layout. Each listener captures target and hands it the
   * clicked view, which clickEvent switches on by id.
   */
  public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.project.activity.player.UserCenterActivity target, Object source) {
    target.goldenTV = (TextView) finder.findRequiredView(source, R.id.activity_renlerio_user_gold, "field 'goldenTV'");
    target.xddTV = (TextView) finder.findRequiredView(source, R.id.activity_renlerio_user_xdd, "field 'xddTV'");
    // The seven numeric ids here match, one for one, the ids listed in the activity's @OnClick and
    // handled in its switch.
    finder.findRequiredView(source, 2131427557, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
    finder.findRequiredView(source, 2131427574, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
    finder.findRequiredView(source, 2131427541, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
    finder.findRequiredView(source, 2131427539, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
    finder.findRequiredView(source, 2131427568, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
    finder.findRequiredView(source, 2131427575, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
    finder.findRequiredView(source, 2131427569, "method 'clickEvent'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.clickEvent(view);
        }
      });
  }

  /**
   * Only the two fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(com.renlerio.xsyx_yxlm.project.activity.player.UserCenterActivity target) {
    target.goldenTV = null;
    target.xddTV = null;
  }
}
