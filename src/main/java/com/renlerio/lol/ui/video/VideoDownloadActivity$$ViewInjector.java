package com.renlerio.lol.ui.video;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class VideoDownloadActivity$$ViewInjector<T extends com.renlerio.lol.ui.video.VideoDownloadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.g_ptr_listview, "field 'ptrLV'");
    view = finder.findRequiredView(source, R.id.rg_download, "field 'titleRG'");
    target.titleRG = finder.castView(view, R.id.rg_download, "field 'titleRG'");
  }

  /**
   * Clears both bound views.
   */
  @Override public void reset(T target) {
    target.ptrLV = null;
    target.titleRG = null;
  }
}
