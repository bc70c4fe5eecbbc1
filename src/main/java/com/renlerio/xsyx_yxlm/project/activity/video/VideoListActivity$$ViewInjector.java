/*
 * Copies the search field, the search bar container and the pull-to-refresh list of a
 * VideoListActivity out of the source into its fields, labelling each required lookup with its
 * field name.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class VideoListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renlerio.xsyx_yxlm.project.activity.video.VideoListActivity target, Object source) {
    target.searchET = (EditText) finder.findRequiredView(source, R.id.video_search_et, "field 'searchET'");
    target.headLinear = (LinearLayout) finder.findRequiredView(source, R.id.linear_head_video, "field 'headLinear'");
    target.ptrLV = (PullToRefreshListView) finder.findRequiredView(source, R.id.pull_listview, "field 'ptrLV'");
  }

  /**
   * Nulls all three view fields so the activity holds no view references.
   */
  public static void reset(com.renlerio.xsyx_yxlm.project.activity.video.VideoListActivity target) {
    target.searchET = null;
    target.headLinear = null;
    target.ptrLV = null;
  }
}
