/*
 * Passes a click on the action icon to DownloadView.viewOnClick, whose status switch decides what
 * happens.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.view.View;

class DownloadView$$ViewInjector$1 implements View.OnClickListener {
  private final DownloadView view;

  DownloadView$$ViewInjector$1(DownloadView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    this.view.viewOnClick(v);
  }
}
