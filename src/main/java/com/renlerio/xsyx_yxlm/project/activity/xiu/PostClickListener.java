/*
 * Forwards each click on the post button to issueOnClick, which chooses the next screen by view
 * id.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

class PostClickListener implements View.OnClickListener {

    private final PublicIssuesActivity activity;

    PostClickListener(PublicIssuesActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.issueOnClick(v);
    }
}
