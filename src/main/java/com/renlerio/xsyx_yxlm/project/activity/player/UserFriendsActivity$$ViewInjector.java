/*
 * Binds UserFriendsActivity's mPullDownView field. inject looks up a required view by a fixed
 * resource id in the given source and casts it to PullDownView. reset sets the field back to null
 * so the view is released.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.project.view.PullDownView;

public class UserFriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renlerio.xsyx_yxlm.project.activity.player.UserFriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427666, "field 'mPullDownView'");
    target.mPullDownView = (PullDownView) view;
  }

  public static void reset(com.renlerio.xsyx_yxlm.project.activity.player.UserFriendsActivity target) {
    target.mPullDownView = null;
  }
}
