/*
 * Binds AutoRollViewPager's indicator layout and pager fields by looking up two required views by
 * id in the given source, and reset clears both references. inject must run after the layout
 * holding those views has been inflated.
 */
package com.renlerio.xsyx_yxlm.support;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import com.renlerio.xsyx_yxlm.project.view.MyViewPager;

public class AutoRollViewPager$$ViewInjector {
	public static void inject(Finder finder, final AutoRollViewPager target, Object source) {
		View view;
		view = finder.findRequiredView(source, 2131427655, "field 'll'");
		target.indicatorLayout = (LinearLayout) view;
		view = finder.findRequiredView(source, 2131427654, "field 'vp'");
		target.viewPager = (MyViewPager) view;
	}

	public static void reset(AutoRollViewPager target) {
		target.indicatorLayout = null;
		target.viewPager = null;
	}
}
