/*
 * Binds each view field of a NoteView to a child view looked up by numeric id through the
 * ButterKnife Finder, and clears those fields again. inject must run after the layout holding
 * those ids has been inflated into the source. reset undoes exactly the fields that inject sets.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class NoteView$$ViewInjector {
  /**
   * Fills all thirteen fields from source, casting each found view to the field's declared type.
   * The third argument is a description naming the field, used by the Finder's required lookup.
   * The assignments are independent of each other, so their order does not matter.
   */
  public static void inject(Finder finder, final NoteView target, Object source) {
    target.mCertLL = (LinearLayout) finder.findRequiredView(source, 2131428217, "field 'mCertLL'");
    target.mUserNameTV = (TextView) finder.findRequiredView(source, 2131428216, "field 'mUserNameTV'");
    target.mContentTV = (TextView) finder.findRequiredView(source, 2131428222, "field 'mContentTV'");
    target.mShuangCTV = (CheckedTextView) finder.findRequiredView(source, 2131428224, "field 'mShuangCTV'");
    target.mPhotosFL = (FlowLayout) finder.findRequiredView(source, 2131428223, "field 'mPhotosFL'");
    target.mIconIV = (ImageView) finder.findRequiredView(source, 2131428215, "field 'mIconIV'");
    target.mTimeTV = (TextView) finder.findRequiredView(source, 2131428218, "field 'mTimeTV'");
    target.mCollectIV = (ImageView) finder.findRequiredView(source, 2131428226, "field 'mCollectIV'");
    target.mGameNickTV = (TextView) finder.findRequiredView(source, 2131428221, "field 'mGameNickTV'");
    target.mGameRoomTV = (TextView) finder.findRequiredView(source, 2131428220, "field 'mGameRoomTV'");
    target.mGameFL = (FlowLayout) finder.findRequiredView(source, 2131428219, "field 'mGameFL'");
    target.mReviewTV = (TextView) finder.findRequiredView(source, 2131428227, "field 'mReviewTV'");
    target.mKengCTV = (CheckedTextView) finder.findRequiredView(source, 2131428225, "field 'mKengCTV'");
  }

  /**
   * Sets the same thirteen fields to null so the target no longer holds references to the inflated
   * children.
   */
  public static void reset(NoteView target) {
    target.mCertLL = null;
    target.mUserNameTV = null;
    target.mContentTV = null;
    target.mShuangCTV = null;
    target.mPhotosFL = null;
    target.mIconIV = null;
    target.mTimeTV = null;
    target.mCollectIV = null;
    target.mGameNickTV = null;
    target.mGameRoomTV = null;
    target.mGameFL = null;
    target.mReviewTV = null;
    target.mKengCTV = null;
  }
}
