/*
 * Wires the comment screen's views to the activity: the reply text field is assigned to a field,
 * and the cancel and submit controls both send their clicks to one handler. inject runs while the
 * activity is being created, and reset later clears the field reference.
 */
package com.renlerio.xsyx_yxlm.project.activity.news;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;

public class NewsCommentActivity$$ViewInjector {
    /**
     * Views are found through the finder against source, so these bindings do not depend on how
     * the views are held; the listeners capture the final target.
     */
    public static void inject(Finder finder, final com.renlerio.xsyx_yxlm.project.activity.news.NewsCommentActivity target, Object source) {
        target.et_content = (EditText) finder.findRequiredView(source, R.id.pl_et_reply_content, "field 'et_content'");
        View view;
        // The view variable is reused for each clickable id, and both ids reach commentOnClick,
        // which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.myoption_btn_cancel, "method 'commentOnClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.commentOnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.pl_tv_myreply, "method 'commentOnClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.commentOnClick(p0);
                    }
                });
    }

    /**
     * Only the field is cleared; the click listeners set in inject stay attached to their views.
     */
    public static void reset(NewsCommentActivity target) {
        target.et_content = null;
    }
}
