package com.renlerio.xsyx_yxlm.project.main;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.support.slidingtab.SlidingTabLayout;

/**
 * Sets the three view fields of a LoginAndRegisActivity by looking up their ids in the given
 * source, and reset clears them back to null.
 */
public class LoginAndRegisActivity$$ViewInjector {
	/**
	 * Binds the tab strip, the log-in/register pager and the root.
	 */
	public static void inject(Finder finder, LoginAndRegisActivity target, Object source) {
		// findRequiredView fails with the given field description when the id is absent from the
		// layout.
		target.slidingTab = (SlidingTabLayout) finder.findRequiredView(source, R.id.slidingTab, "field 'slidingTab'");
		target.vp = (ViewPager) finder.findRequiredView(source, R.id.vp, "field 'vp'");
		target.rootLL = (LinearLayout) finder.findRequiredView(source, R.id.ll_root, "field 'rootLL'");
	}

	public static void reset(LoginAndRegisActivity target) {
		// Clearing drops the activity's references to the views.
		target.slidingTab = null;
		target.vp = null;
		target.rootLL = null;
	}
}
