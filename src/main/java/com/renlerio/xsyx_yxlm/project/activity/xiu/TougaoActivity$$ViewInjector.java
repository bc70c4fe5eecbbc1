/*
 * Binds the activity's view fields and click handlers and later clears the fields again. inject
 * looks each view up through the Finder by id, casts it to the field's type and stores it on the
 * target. Four of the looked-up views get a listener that hands the clicked view to
 * target.handleButtonClick, which tells them apart by view id. reset nulls the eight fields that
 * inject assigned but leaves the listeners attached. inject must run before the target reads any
 * of these fields, and reset only after the views are no longer used.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class TougaoActivity$$ViewInjector {
  public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.project.activity.xiu.TougaoActivity target, Object source) {
    View view;
    // findRequiredView throws when the view is absent; the description string names the field and
    // handler it feeds, so a failure names the missing binding.
    view = finder.findRequiredView(source, 2131427855, "field 'img_zhaopian' and method 'postOnClick'");
    target.img_zhaopian = (ImageView) view;
    // Every listener forwards to the same method, so handleButtonClick has to branch on the
    // clicked view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleButtonClick(p0);
        }
      });
    target.surplusPhotos = (TextView) finder.findRequiredView(source, 2131427854, "field 'surplusPhotos'");
    target.photosLinear = (LinearLayout) finder.findRequiredView(source, 2131427859, "field 'photosLinear'");
    target.layout_zhaopian = finder.findRequiredView(source, 2131427853, "field 'layout_zhaopian'");
    target.cb_emoji = (CheckBox) finder.findRequiredView(source, 2131427856, "field 'cb_emoji'");
    target.photosScroView = (HorizontalScrollView) finder.findRequiredView(source, 2131427858, "field 'photosScroView'");
    target.et_content = (EditText) finder.findRequiredView(source, 2131427861, "field 'et_content'");
    target.titleTV = (TextView) finder.findRequiredView(source, 2131427408, "field 'titleTV'");
    // This view and the next two are only wired for clicks and are not kept in any field.
    view = finder.findRequiredView(source, 2131428082, "method 'postOnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131428089, "method 'postOnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleButtonClick(p0);
        }
      });
    view = finder.findRequiredView(source, 2131427857, "method 'postOnClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.handleButtonClick(p0);
        }
      });
  }

  /**
   * Only the stored references are cleared; the views and their listeners stay as they are.
   */
  public static void reset(com.renlerio.xsyx_yxlm.project.activity.xiu.TougaoActivity target) {
    target.img_zhaopian = null;
    target.surplusPhotos = null;
    target.photosLinear = null;
    target.layout_zhaopian = null;
    target.cb_emoji = null;
    target.photosScroView = null;
    target.et_content = null;
    target.titleTV = null;
  }
}
