/*
 * Keeps touch gestures on a ViewPager nested in scrolling parents by asking the parent chain not
 * to intercept, before each event reaches the pager.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * ViewPager for banners inside scrolling parents: while a finger is down on it, the parents are
 * asked not to intercept touches, so a horizontal swipe turns the page instead of being taken by
 * the list around it.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Android passes the request on up through every ancestor, so one call covers nested
		// scrolling parents.
		ViewParent parent = getParent();
		if (parent != null) {
			// Masked so the pointer index of multi-touch events does not hide the action.
			int action = event.getActionMasked();
			// Held from the first touch until the finger lifts or the gesture is cancelled.
			parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		// The parent has already decided on this event, so the request affects the later events of
		// the gesture.
		return super.dispatchTouchEvent(event);
	}
}
