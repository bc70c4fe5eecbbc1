/*
 * Binds GuestListActivity's mPullDownView. inject finds the required view by its numeric id in the
 * source through the ButterKnife finder and casts it to PullDownView; reset sets the field back to
 * null.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.project.view.PullDownView;

public class GuestListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GuestListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131427666, "field 'mPullDownView'");
        target.mPullDownView = (PullDownView)view;
    }

    public static void reset(GuestListActivity target) {
        target.mPullDownView = null;
    }
}
