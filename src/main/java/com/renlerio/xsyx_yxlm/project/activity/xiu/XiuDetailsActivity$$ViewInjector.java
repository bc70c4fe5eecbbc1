/*
 * ButterKnife view binding for XiuDetailsActivity: inject fills mPullDownView and adRL from source
 * and throws with the quoted field name if an id is missing, and reset clears them.
 */
package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.view.PullDownView;

public class XiuDetailsActivity$$ViewInjector {
	/**
	 * Binds the post's list and the ad strip.
	 */
	public static void inject(Finder finder, XiuDetailsActivity target, Object source) {
		target.mPullDownView = (PullDownView) finder.findRequiredView(source, R.id.pull_refresh_list_view_new, "field 'mPullDownView'");
		target.adRL = (RelativeLayout) finder.findRequiredView(source, R.id.details_adRL, "field 'adRL'");
	}

	/**
	 * Only nulls the fields; the views themselves are untouched.
	 */
	public static void reset(XiuDetailsActivity target) {
		target.mPullDownView = null;
		target.adRL = null;
	}
}
