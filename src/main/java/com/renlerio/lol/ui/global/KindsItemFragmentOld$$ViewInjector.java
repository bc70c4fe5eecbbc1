/*
 * Binds KindsItemFragmentOld's pull-to-refresh list field: inject fetches the required view
 * g_ptr_listview from the source, and reset sets the field back to null.
 */
package com.renlerio.lol.ui.global;

import android.view.View;
import com.renlerio.xsyx_yxlm.support.ptr.PullToRefreshListView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class KindsItemFragmentOld$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final KindsItemFragmentOld target, Object source) {
        target.mPTRLV = (PullToRefreshListView) finder.findRequiredView(source, R.id.g_ptr_listview, "field 'mPTRLV'");
    }

    public static void reset(KindsItemFragmentOld target) {
        target.mPTRLV = null;
    }
}
