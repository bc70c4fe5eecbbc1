/*
 * Binds CommentListActivity's views once its layout is set. inject looks up the edit text and the
 * pull-to-refresh list by id, stores them in the target's fields, and sends clicks on the send
 * button to commentOnClick. reset sets those two fields back to null.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.view.View;

  public class  CommentListActivity$$ViewInjector{
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.renlerio.xsyx_yxlm.project.activity.news.CommentListActivity target, Object source) {
    View view;
    // The quoted description names the field or method in the error raised when a required view is
    // not found in the layout.
    target.reviewET = (android.widget.EditText)finder.findRequiredView(source, com.renlerio.xsyx_yxlm.R.id.comment_et, "field 'reviewET'");
    target.ptrLV = (com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView)finder.findRequiredView(source, com.renlerio.xsyx_yxlm.R.id.ptr_lv, "field 'ptrLV'");

    view = finder.findRequiredView(source, com.renlerio.xsyx_yxlm.R.id.comment_send_btn, "method 'commentOnClick'");
        view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View v) {
          target.commentOnClick(v);
        }
      });
  }

  public static void reset(com.renlerio.xsyx_yxlm.project.activity.news.CommentListActivity target) {
    target.reviewET = null;
    target.ptrLV = null;
  }
}
