/*
 * Binds the four child views of a SuperVideoView: inject looks each one up by resource id in the
 * given source and casts it to its field's type, and reset sets the same four fields back to null.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.vov.vitamio.widget.VideoView;

public class SuperVideoView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renlerio.xsyx_yxlm.support.other.SuperVideoView target, Object source) {
    View view;
    // The string names the field being bound, so the finder can report which one has no view at
    // this id.
    view = finder.findRequiredView(source, 2131428190, "field 'mVV'");
    target.mVV = (VideoView) view;
    view = finder.findRequiredView(source, 2131428191, "field 'mDownloadRateTV'");
    target.mDownloadRateTV = (TextView) view;
    view = finder.findRequiredView(source, 2131428192, "field 'mPB'");
    target.mPB = (ProgressBar) view;
    view = finder.findRequiredView(source, 2131428193, "field 'mRateTV'");
    target.mRateTV = (TextView) view;
  }

  public static void reset(com.renlerio.xsyx_yxlm.support.other.SuperVideoView target) {
    target.mVV = null;
    target.mDownloadRateTV = null;
    target.mPB = null;
    target.mRateTV = null;
  }
}
