/*
 * Binds NewsView's five view fields to views found by id in the given source, and reset clears
 * them again. findRequiredView fails if a view is missing, and the text names the field for that
 * error.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class NewsView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NewsView target, Object source) {
    target.mTimeTV = (TextView) finder.findRequiredView(source, 2131428169, "field 'mTimeTV'");
    target.mTitleTV = (TextView) finder.findRequiredView(source, 2131428167, "field 'mTitleTV'");
    target.mDesTV = (TextView) finder.findRequiredView(source, 2131428168, "field 'mDesTV'");
    target.mReadnumTV = (TextView) finder.findRequiredView(source, 2131428170, "field 'mReadnumTV'");
    target.mPhotoIV = (ImageView) finder.findRequiredView(source, 2131428166, "field 'mPhotoIV'");
  }

  /**
   * Dropping the references lets the views be released once the holder is reset.
   */
  public static void reset(NewsView target) {
    target.mTimeTV = null;
    target.mTitleTV = null;
    target.mDesTV = null;
    target.mReadnumTV = null;
    target.mPhotoIV = null;
  }
}
