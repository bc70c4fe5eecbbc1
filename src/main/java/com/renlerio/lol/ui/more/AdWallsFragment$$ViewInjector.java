package com.renlerio.lol.ui.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlerio.xsyx_yxlm.R;

public class AdWallsFragment$$ViewInjector<T extends AdWallsFragment> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.goldenTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.earn_golden_tv, "field 'goldenTV'"), R.id.earn_golden_tv, "field 'goldenTV'");
		target.rootLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.act_earn_root_ll, "field 'rootLL'"), R.id.act_earn_root_ll, "field 'rootLL'");
		target.chestRatBar = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.earn_chest_ratingbar, "field 'chestRatBar'"), R.id.earn_chest_ratingbar, "field 'chestRatBar'");
		target.todayTaskTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.earn_adwall_task_lable_tv, "field 'todayTaskTV'"), R.id.earn_adwall_task_lable_tv, "field 'todayTaskTV'");
	}

	@Override
	public void reset(T target) {
		// Runs through ButterKnife.reset in onDestroyView, so the fragment holds no views after
		// its view is gone.
		target.goldenTV = null;
		target.rootLL = null;
		target.chestRatBar = null;
		target.todayTaskTV = null;
	}
}
