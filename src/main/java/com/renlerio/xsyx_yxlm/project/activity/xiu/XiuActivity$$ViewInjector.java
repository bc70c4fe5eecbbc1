/*
 * Binds a XiuActivity's views to its fields: inject looks up each view by resource id through the
 * ButterKnife Finder, casts it to the field's type and assigns it. For the clickable views it also
 * attaches a listener that forwards to the activity's xxsOnClick. reset undoes the field
 * assignments by setting each of them to null. inject has to run after the activity's layout is in
 * place, because every lookup is a required one.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

public class XiuActivity$$ViewInjector {
  /**
   * The text passed with each lookup names the field or method it serves and is used only to
   * describe a view that cannot be found. The cast that follows assumes the layout declares that
   * view with the field's type.
   */
  public static void inject(Finder finder, final XiuActivity target, Object source) {
    View view;
    // The local view is reused for each view that needs both a field and a listener, so the
    // listener is set on the same instance that was just stored.
    view = finder.findRequiredView(source, 2131428086, "field 'userIconIV' and method 'xxsOnClick'");
    target.userIconIV = (ImageView) view;
    // Every listener in this method forwards to the same xxsOnClick, so that method has to tell
    // the clicked views apart by their ids.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
    target.hsv = (HorizontalScrollView) finder.findRequiredView(source, 2131427842, "field 'hsv'");
    target.slider_image = (ImageView) finder.findRequiredView(source, 2131427838, "field 'slider_image'");
    // No cast here because ll_filter_top, like ll_filter_zibao below, is declared as a plain View.
    target.ll_filter_top = finder.findRequiredView(source, 2131427844, "field 'll_filter_top'");
    target.ll_titles = (LinearLayout) finder.findRequiredView(source, 2131427839, "field 'll_titles'");
    view = finder.findRequiredView(source, 2131428085, "field 'btn_user' and method 'xxsOnClick'");
    target.btn_user = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, 2131427849, "field 'btn_filter_zibao_gender' and method 'xxsOnClick'");
    target.btn_filter_zibao_gender = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, 2131427846, "field 'btn_filter_top_period' and method 'xxsOnClick'");
    target.btn_filter_top_period = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, 2131427848, "field 'btn_filter_zibao_server' and method 'xxsOnClick'");
    target.btn_filter_zibao_server = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
    target.userMagNumTV = (TextView) finder.findRequiredView(source, 2131428087, "field 'userMagNumTV'");
    view = finder.findRequiredView(source, 2131427845, "field 'btn_filter_top_type' and method 'xxsOnClick'");
    target.btn_filter_top_type = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
    target.ll_filter_zibao = finder.findRequiredView(source, 2131427847, "field 'll_filter_zibao'");
    target.ptrListView = (PullToRefreshListView) finder.findRequiredView(source, 2131427733, "field 'ptrListView'");
    // This view is looked up only to receive the click listener; no field stores it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, 2131428090, "method 'xxsOnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.xxsOnClick(clickedView);
        }
      });
  }

  /**
   * Clears the thirteen fields that inject assigned; the click listeners set on the views stay
   * attached.
   */
  public static void reset(XiuActivity target) {
    target.userIconIV = null;
    target.hsv = null;
    target.slider_image = null;
    target.ll_filter_top = null;
    target.ll_titles = null;
    target.btn_user = null;
    target.btn_filter_zibao_gender = null;
    target.btn_filter_top_period = null;
    target.btn_filter_zibao_server = null;
    target.userMagNumTV = null;
    target.btn_filter_top_type = null;
    target.ll_filter_zibao = null;
    target.ptrListView = null;
  }
}
