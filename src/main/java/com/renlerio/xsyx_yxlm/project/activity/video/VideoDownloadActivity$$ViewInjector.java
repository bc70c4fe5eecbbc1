/*
 * Copies the list view and the tab radio group of a VideoDownloadActivity out of the source into
 * its fields, labelling each required lookup with the field it fills.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class VideoDownloadActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renlerio.xsyx_yxlm.project.activity.video.VideoDownloadActivity target, Object source) {
    target.ptrLV = (PullToRefreshListView) finder.findRequiredView(source, R.id.pull_listview, "field 'ptrLV'");
    target.titleRG = (RadioGroup) finder.findRequiredView(source, R.id.title_tab_rg, "field 'titleRG'");
  }

  /**
   * Sets both view fields back to null so the activity drops its view references.
   */
  public static void reset(com.renlerio.xsyx_yxlm.project.activity.video.VideoDownloadActivity target) {
    target.ptrLV = null;
    target.titleRG = null;
  }
}
