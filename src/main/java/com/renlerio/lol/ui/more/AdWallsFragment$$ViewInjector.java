/*
 * Binds and clears the four view fields of AdWallsFragment. inject looks up each required view by
 * id in the source and assigns it; the quoted text names the field when a view is missing. reset
 * sets every field back to null.
 */
package com.renlerio.lol.ui.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class AdWallsFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final AdWallsFragment target, Object source) {
		target.goldenTV = (TextView) finder.findRequiredView(source, R.id.earn_golden_tv, "field 'goldenTV'");
		target.rootLL = (LinearLayout) finder.findRequiredView(source, R.id.act_earn_root_ll, "field 'rootLL'");
		target.chestRatBar = (RatingBar) finder.findRequiredView(source, R.id.earn_chest_ratingbar, "field 'chestRatBar'");
		target.todayTaskTV = (TextView) finder.findRequiredView(source, R.id.earn_adwall_task_lable_tv, "field 'todayTaskTV'");
	}

	/**
	 * Reached through ButterKnife.reset from onDestroyView, so the fragment no longer holds views
	 * once its view is destroyed.
	 */
	public static void reset(AdWallsFragment target) {
		target.goldenTV = null;
		target.rootLL = null;
		target.chestRatBar = null;
		target.todayTaskTV = null;
	}
}
