/*
 * Binds the five child views of a VideoItemView by resource id from the given source, casting the
 * photo view to VideoImageView and the rest to TextView; reset nulls those five fields again.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class VideoItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renlerio.xsyx_yxlm.support.other.VideoItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131428210, "field 'numTV'");
    target.numTV = (TextView) view;
    view = finder.findRequiredView(source, 2131428209, "field 'timeTV'");
    target.timeTV = (TextView) view;
    view = finder.findRequiredView(source, 2131428208, "field 'mDesTV'");
    target.mDesTV = (TextView) view;
    view = finder.findRequiredView(source, 2131428207, "field 'mPhotoIV'");
    // If the view at this id is not a VideoImageView, the cast throws ClassCastException.
    target.mPhotoIV = (VideoImageView) view;
    view = finder.findRequiredView(source, 2131428206, "field 'mTitleTV'");
    target.mTitleTV = (TextView) view;
  }

  public static void reset(com.renlerio.xsyx_yxlm.support.other.VideoItemView target) {
    target.numTV = null;
    target.timeTV = null;
    target.mDesTV = null;
    target.mPhotoIV = null;
    target.mTitleTV = null;
  }
}
