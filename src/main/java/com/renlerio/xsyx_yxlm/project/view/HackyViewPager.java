/*
 * A ViewPager that catches IllegalArgumentException from the superclass's touch interception and
 * logs it rather than letting it propagate.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Swallows the IllegalArgumentException ViewPager may throw while intercepting touches
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept=false;
		try {
			intercept = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			// After a caught exception the method returns false, so that event is not intercepted.
			e.printStackTrace();
		}
		return intercept;
	}

}
