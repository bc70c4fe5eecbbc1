/*
 * Fills DownloadView's five widget fields from its inflated layout and clears them again. inject
 * finds each view by id through the Finder, casts it to its field's type and routes the action
 * icon's clicks to viewOnClick; reset sets each field back to null.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class DownloadView$$ViewInjector {
  public static void inject(Finder finder, DownloadView target, Object source) {
    target.mPBTV = (TextView) finder.findRequiredView(source, R.id.download_video_progress_tv, "field 'mPBTV'");
    target.mTitleTV = (TextView) finder.findRequiredView(source, R.id.download_video_name_tv, "field 'mTitleTV'");
    View view;
    // The text names the field and method in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.download_video_action_iv, "field 'mActionIV' and method 'viewOnClick'");
    target.mActionIV = (ImageView) view;
    view.setOnClickListener(
      new DownloadView$$ViewInjector$1(target));
    target.mPhotoIV = (ImageView) finder.findRequiredView(source, R.id.download_video_cover_iv, "field 'mPhotoIV'");
    target.mPrpgressBar = (ProgressBar) finder.findRequiredView(source, R.id.download_video_progressbar, "field 'mPrpgressBar'");
  }

  public static void reset(DownloadView target) {
    target.mPBTV = null;
    target.mTitleTV = null;
    target.mActionIV = null;
    target.mPhotoIV = null;
    target.mPrpgressBar = null;
  }
}
