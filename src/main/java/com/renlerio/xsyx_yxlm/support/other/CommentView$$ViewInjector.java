/*
 * ButterKnife-style injector that looks up five child views of a CommentView by resource id and
 * stores them in its package-visible fields, casting each one to its widget type. reset clears the
 * same fields. inject must run after the item_comment layout has been inflated into the source.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class CommentView$$ViewInjector {
  /**
   * findRequiredView fails, naming the field in its message, when an id is missing from source.
   * Each cast must match the widget type declared in the layout.
   */
  public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.support.other.CommentView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_comment_tv_name, "field 'nameTV'");
    target.nameTV = (TextView)view;
    view = finder.findRequiredView(source, R.id.item_comment_iv_icon, "field 'iconIV'");
    target.iconIV = (ImageView)view;
    view = finder.findRequiredView(source, R.id.item_comment_tv_time, "field 'timeTV'");
    target.timeTV = (TextView)view;
    view = finder.findRequiredView(source, R.id.item_comment_ctv_shuang, "field 'shuangCTV'");
    target.shuangCTV = (CheckedTextView)view;
    view = finder.findRequiredView(source, R.id.item_comment_tv_content, "field 'contentTV'");
    target.contentTV = (TextView)view;
  }
  /**
   * Nulls every reference so the target no longer holds its child views.
   */
  public static void reset(com.renlerio.xsyx_yxlm.support.other.CommentView target) {
    target.nameTV = null;
    target.iconIV = null;
    target.timeTV = null;
    target.shuangCTV = null;
    target.contentTV = null;
  }
}
