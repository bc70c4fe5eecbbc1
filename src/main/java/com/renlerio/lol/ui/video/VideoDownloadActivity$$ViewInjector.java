/*
 * Binds the two views VideoDownloadActivity needs, the pull-to-refresh list and the status tab
 * group, from a source by id, and clears them again on reset.
 */
package com.renlerio.lol.ui.video;

import android.view.View;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class VideoDownloadActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final VideoDownloadActivity target, Object source) {
    View view;
    // findRequiredView is given the field name so that a missing id can be reported against that
    // field.
    view = finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'");
    target.ptrLV = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.rg_download, "field 'titleRG'");
    target.titleRG = (RadioGroup) view;
  }

  /**
   * Nulls both fields so the activity no longer holds the views.
   */
  public static void reset(VideoDownloadActivity target) {
    target.ptrLV = null;
    target.titleRG = null;
  }
}
