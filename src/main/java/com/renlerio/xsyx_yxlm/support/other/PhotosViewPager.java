/*
 * A ViewPager whose touch interception catches an IllegalArgumentException thrown by the
 * superclass and returns false, so the event is not intercepted.
 */
package com.renlerio.xsyx_yxlm.support.other;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 拦截触摸事件时忽略IllegalArgumentException的ViewPager
 * 
 * */
public class PhotosViewPager extends ViewPager {

	public PhotosViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotosViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean ret = false;
		try {
			ret = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
