/*
 * Draws a TextView's text and one side drawable as a centred pair. The position chosen by
 * setDrawablePosition drives both the horizontal gravity forced in setGravity and the horizontal
 * shift applied in onDraw, and the shift is worked out from the widest text line plus the drawable
 * and its padding. Positions other than 0 and 2 leave both steps out.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that centres its text together with the compound drawable beside it. The drawable
 * position follows {@link #getCompoundDrawables()}: 0 left, 1 top, 2 right, 3 bottom. For left
 * and right the text is pushed against the drawable and the pair is moved to the middle in
 * onDraw; top and bottom are drawn as a plain TextView.
 */
public class DrawableCenterTV extends TextView {

	private int drawablePosition;

	public DrawableCenterTV(Context context) {
		super(context);
	}

	public DrawableCenterTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTV(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Which compound drawable to centre with the text: 0 left, 1 top, 2 right, 3 bottom. */
	public void setDrawablePosition(int position) {
		drawablePosition = position;
		// Re-applies the current gravity so the override in setGravity follows the new position.
		setGravity(getGravity());
		invalidate();
	}

	/** The vertical part is kept; for left and right drawables the text goes beside the drawable. */
	@Override
	public void setGravity(int gravity) {
		if (isHorizontal()) {
			// Only the vertical bits survive, so a requested horizontal centre is replaced by
			// packing the text against the drawable's side; onDraw then does the centring.
			gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
					| (drawablePosition == 2 ? Gravity.RIGHT : Gravity.LEFT);
		}
		super.setGravity(gravity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isHorizontal()) {
			// The index is the position itself, matching getCompoundDrawables' left, top, right,
			// bottom order.
			Drawable drawable = getCompoundDrawables()[drawablePosition];
			float bodyWidth = textWidth();
			if (drawable != null) {
				bodyWidth += drawable.getBounds().width() + getCompoundDrawablePadding();
			}
			int available = getWidth() - getPaddingLeft() - getPaddingRight();
			// Half the free width; e.g. 300 px available, 100 px text, a 24 px drawable and 8 px
			// padding give (300 - 132) / 2 = 84. Clamped at 0, so text wider than the view is not
			// shifted off its start.
			float offset = Math.max(0, (available - bodyWidth) / 2);
			// Saved and restored so the shift applies only to this draw.
			canvas.save();
			// With a right drawable the pair is packed to the right, so it moves left by the same
			// amount.
			canvas.translate(drawablePosition == 2 ? -offset : offset, 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	private boolean isHorizontal() {
		return drawablePosition == 0 || drawablePosition == 2;
	}

	/** Width of the widest line, or of the whole text before the first layout. */
	private float textWidth() {
		Layout layout = getLayout();
		if (layout == null) {
			// Before the first layout there are no lines, so the whole text is measured as one
			// line.
			return getPaint().measureText(getText().toString());
		}
		float width = 0;
		for (int i = 0; i < layout.getLineCount(); i++) {
			width = Math.max(width, layout.getLineWidth(i));
		}
		return width;
	}
}
