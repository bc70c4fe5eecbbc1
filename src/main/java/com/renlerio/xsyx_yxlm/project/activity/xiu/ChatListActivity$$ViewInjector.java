/*
 * Binds ChatListActivity's pull-to-refresh list field to the view with id ptr_refresh_lv in the
 * source, failing if it is absent; reset nulls the field again.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class ChatListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatListActivity target, Object source) {
    target.mPTRLV = (PullToRefreshListView) finder.findRequiredView(source, R.id.ptr_refresh_lv, "field 'mPTRLV'");
  }

  public static void reset(ChatListActivity target) {
    target.mPTRLV = null;
  }
}
