/*
 * A TextView that lets its movement method handle link touches while the view itself never reports
 * or keeps focus.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTextView extends TextView {

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean hasFocusable() {
		// Always reports no focusable content, whatever setFocusable was given.
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (getMovementMethod() == null)
			ret = super.onTouchEvent(event);
		else {
			// Let the movement method handle links, then the view itself, without the view taking focus
			MovementMethod linkMovement = getMovementMethod();
			// Cleared so that super.onTouchEvent does not pass the event to the movement method a
			// second time.
			setMovementMethod(null);

			ret = linkMovement.onTouchEvent(this, (Spannable) getText(), event);
			// A DOWN that the movement method handled is replayed as an UP, so the link fires on
			// touch down. The action is then restored so that super sees the real DOWN.
			if (ret && event.getAction() == MotionEvent.ACTION_DOWN) {
				event.setAction(MotionEvent.ACTION_UP);
				ret = linkMovement.onTouchEvent(this, (Spannable) getText(),
						event);
				event.setAction(MotionEvent.ACTION_DOWN);
			}
			boolean ret2 = super.onTouchEvent(event);

			setMovementMethod(linkMovement);
			// setMovementMethod can make the view focusable again, so focus is switched off once
			// more.
			this.setFocusable(false);
			ret = ret || ret2;
		}
		return ret;
	}
}
