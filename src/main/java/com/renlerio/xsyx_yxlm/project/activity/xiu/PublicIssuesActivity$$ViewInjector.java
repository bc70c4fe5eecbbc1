/*
 * Binds the activity's views by hand. inject looks up the pull-down list and attaches click
 * forwarders to the settings and post buttons, and both of them route to issueOnClick; reset
 * clears the view field.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;

public class PublicIssuesActivity$$ViewInjector {
  public static void inject(Finder finder, final PublicIssuesActivity target, Object source) {
    // findRequiredView throws if the id is absent, so inject must run after the activity's layout
    // is set.
    target.mPullDownView = (PullDownView) finder.findRequiredView(source, R.id.mPullDownView, "field 'mPullDownView'");
    finder.findRequiredView(source, R.id.my_topbar_setbtn, "method 'issueOnClick'").setOnClickListener(
      new UserCenterClickListener(target)
    );
    finder.findRequiredView(source, R.id.xiu_issue, "method 'issueOnClick'").setOnClickListener(
      new PostClickListener(target)
    );
  }

  public static void reset(PublicIssuesActivity target) {
    target.mPullDownView = null;
  }
}
