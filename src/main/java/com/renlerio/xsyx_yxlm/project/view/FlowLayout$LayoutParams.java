/*
 * Per-child settings for FlowLayout: an optional forced line break, optional horizontal and
 * vertical spacing that replace the layout's own, and the x and y position that FlowLayout's
 * measure pass computes and its layout pass reads back.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renlerio.xsyx_yxlm.R;

public class FlowLayout$LayoutParams extends ViewGroup.LayoutParams {
	boolean newLine = false;
	int x;
	int y;
	/**
	 * -1 means "not set": the spacing checks below then make FlowLayout fall back to its
	 * layout-wide spacing. A value of exactly -1 px from XML is therefore read as not set.
	 */
	private static int unspecified = -1;
	int horizontalSpacing = unspecified;
	int verticalSpacing = unspecified;

	public FlowLayout$LayoutParams(int width, int height) {
		super(width, height);
	}

	public FlowLayout$LayoutParams(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray a = context.obtainStyledAttributes(attributeSet,
				R.styleable.FlowLayout_LayoutParams);
		try {
			// Styleable index 1 is horizontal spacing, 2 is vertical spacing and 0 is newLine.
			// Missing attributes keep the unset defaults.
			horizontalSpacing = a.getDimensionPixelSize(1, unspecified);
			verticalSpacing = a.getDimensionPixelSize(2, unspecified);
			newLine = a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Keeps only width and height from the source params, so spacing stays unset and newLine stays
	 * false.
	 */
	public FlowLayout$LayoutParams(ViewGroup.LayoutParams layoutParams) {
		super(layoutParams);
	}

	public boolean horizontalSpacingSpecified() {
		return horizontalSpacing != unspecified;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean verticalSpacingSpecified() {
		return verticalSpacing != unspecified;
	}
}
