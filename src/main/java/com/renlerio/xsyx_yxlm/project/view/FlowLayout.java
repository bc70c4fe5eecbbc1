/*
 * Arranges children in wrapping lines: in rows, left to right, when orientation is HORIZONTAL, or
 * in columns, top to bottom, when it is VERTICAL. onMeasure does all the placement work. It
 * measures each visible child, starts a new line when the child has newLine set or would run past
 * the available length, and stores the child's top-left corner in its FlowLayout$LayoutParams.
 * onLayout only reads those stored positions back, so it relies on a measure pass having run
 * first. Spacing comes from each child's params when set and otherwise from the layout's
 * attributes; drawChild can overlay that spacing when debugDraw is on.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.xsyx_yxlm.R;

public class FlowLayout extends ViewGroup {
	/**
	 * Values of orientation; onMeasure also compares it with the literal 0, which is HORIZONTAL.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	/**
	 * Layout-wide gaps in pixels, used for any child whose params leave the matching spacing
	 * unset.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private int orientation = HORIZONTAL;
	/**
	 * When true, drawChild draws spacing arrows and line-break marks over each child.
	 */
	private boolean debugDraw = false;

	public FlowLayout(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public FlowLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initAttributes(context, attributeSet);
	}

	public FlowLayout(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		initAttributes(context, attributeSet);
	}

	/**
	 * Builds a 2 px anti-aliased stroke paint. drawChild calls it three times per child on every
	 * draw while debugging is on.
	 */
	private static Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(2.0f);
		return paint;
	}

	/**
	 * Reads styleable indexes 0 to 3 as horizontal spacing, vertical spacing, orientation and
	 * debugDraw. Missing attributes, or a null attribute set, leave the defaults 0, 0, HORIZONTAL
	 * and false. Recycling in finally releases the TypedArray even if a read throws.
	 */
	private void initAttributes(Context context, AttributeSet attributeSet) {
		TypedArray a = context.obtainStyledAttributes(attributeSet,
				R.styleable.FlowLayout);
		try {
			horizontalSpacing = a.getDimensionPixelSize(0, 0);
			verticalSpacing = a.getDimensionPixelSize(1, 0);
			orientation = a.getInteger(2, HORIZONTAL);
			debugDraw = a.getBoolean(3, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Rejecting any other params type makes ViewGroup convert it through generateLayoutParams,
	 * which keeps the casts in onMeasure, onLayout and drawChild valid.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return layoutParams instanceof FlowLayout$LayoutParams;
	}

	/**
	 * Draws the child normally, then in debug mode marks its gaps. A yellow arrow marks a
	 * per-child spacing and a green one the layout default: rightward from the right edge for
	 * horizontal spacing, downward from the bottom edge for vertical spacing. A child with newLine
	 * gets a short red bar.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (debugDraw) {
			Paint debugHorizontalSpacingPaint = createPaint(Color.YELLOW);
			Paint debugVerticalSpacingPaint = createPaint(Color.GREEN);
			Paint debugNewLinePaint = createPaint(Color.RED);
			float childLeft = child.getLeft();
			float childTop = child.getTop();
			FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child
					.getLayoutParams();
			// A positive per-child value wins; the unset -1 fails the > 0 test and falls through
			// to the layout value. Each arrow is one line plus two 4 px ticks meeting at its tip.
			if (lp.horizontalSpacing > 0) {
				float x = child.getRight();
				float y = childTop + (child.getHeight() / 2.0f);
				canvas.drawLine(x, y, x + lp.horizontalSpacing, y,
						debugHorizontalSpacingPaint);
				// upper tick
				canvas.drawLine(x + lp.horizontalSpacing - 4.0f, y - 4.0f, x
						+ lp.horizontalSpacing, y, debugHorizontalSpacingPaint);
				// lower tick
				canvas.drawLine(x + lp.horizontalSpacing - 4.0f, y + 4.0f, x
						+ lp.horizontalSpacing, y, debugHorizontalSpacingPaint);
			} else if (horizontalSpacing > 0) {
				float x = child.getRight();
				float y = childTop + (child.getHeight() / 2.0f);
				canvas.drawLine(x, y, x + horizontalSpacing, y,
						debugVerticalSpacingPaint);
				// upper tick
				canvas.drawLine(x + horizontalSpacing - 4.0f, y - 4.0f, x
						+ horizontalSpacing, y, debugVerticalSpacingPaint);
				// lower tick
				canvas.drawLine(x + horizontalSpacing - 4.0f, y + 4.0f, x
						+ horizontalSpacing, y, debugVerticalSpacingPaint);
			}

			if (lp.verticalSpacing > 0) {
				float x = childLeft + (child.getWidth() / 2.0f);
				float y = child.getBottom();
				canvas.drawLine(x, y, x, y + lp.verticalSpacing,
						debugHorizontalSpacingPaint);
				// left tick
				canvas.drawLine(x - 4.0f, y + lp.verticalSpacing - 4.0f, x, y
						+ lp.verticalSpacing, debugHorizontalSpacingPaint);
				// right tick
				canvas.drawLine(x + 4.0f, y + lp.verticalSpacing - 4.0f, x, y
						+ lp.verticalSpacing, debugHorizontalSpacingPaint);
			} else if (verticalSpacing > 0) {
				float x = childLeft + (child.getWidth() / 2.0f);
				float y = child.getBottom();
				canvas.drawLine(x, y, x, y + verticalSpacing,
						debugVerticalSpacingPaint);
				// left tick
				canvas.drawLine(x - 4.0f, y + verticalSpacing - 4.0f, x, y
						+ verticalSpacing, debugVerticalSpacingPaint);
				// right tick
				canvas.drawLine(x + 4.0f, y + verticalSpacing - 4.0f, x, y
						+ verticalSpacing, debugVerticalSpacingPaint);
			}

			// The 12 px bar sits on the edge where the new line starts: the left edge for rows,
			// the top edge for columns.
			if (lp.newLine) {
				if (orientation == HORIZONTAL) {
					float x = childLeft;
					float y = childTop + (child.getHeight() / 2.0f);
					canvas.drawLine(x, y - 6.0f, x, y + 6.0f,
							debugNewLinePaint);
				} else {
					float x = childLeft + (child.getWidth() / 2.0f);
					float y = childTop;
					canvas.drawLine(x - 6.0f, y, x + 6.0f, y, debugNewLinePaint);
				}
			}
		}

		return more;
	}

	/**
	 * Children added without params get wrap_content in both directions and no spacing overrides.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FlowLayout$LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams layoutParams) {
		return new FlowLayout$LayoutParams(layoutParams);
	}

	/**
	 * Used when children are inflated from XML, so that their per-child attributes are read.
	 */
	@Override
	public FlowLayout$LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new FlowLayout$LayoutParams(getContext(), attributeSet);
	}

	/**
	 * Puts each child at the lp.x, lp.y stored by the last onMeasure, sized to its measured size.
	 * The l, t, r, b bounds are not used because those positions already include padding.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child
					.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y
					+ child.getMeasuredHeight());
		}
	}

	/**
	 * Walks the children once, keeping a running length along the current line and the offset of
	 * the finished lines. Each child's position is therefore fixed as soon as the child is
	 * measured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content area, that is, the spec size minus padding. This is how far a line may extend
		// before it wraps.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingRight() - getPaddingLeft();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeDimension;

		int modeDimension;
		// Only the mode and size along the flow direction decide wrapping; the cross direction
		// never limits how many lines are made.
		if (this.orientation == 0) {
			modeDimension = widthMode;
			sizeDimension = widthSize;
		} else {
			modeDimension = heightMode;
			sizeDimension = heightSize;
		}

		// "length" runs along the flow direction, "thickness" across it
		int lineThicknessWithSpacing = 0;
		int lineThickness = 0;
		// Length of the current line including the gap after its last child, which is where the
		// next child would begin.
		int lineLengthWithSpacing = 0;
		// Offset across the flow where the current line begins: the sum of each earlier line's
		// thickness plus its spacing.
		int prevLinePosition = 0;
		int controlMaxLength = 0;
		int childCount = getChildCount();
		int controlMaxThickness = 0;

		for (int i = 0; i < childCount; ++i) {
			View child = this.getChildAt(i);
			// Children with visibility 8 (View.GONE) take no space, and their stored position is
			// left as it was.
			if (child.getVisibility() != 8) {
				// Each child may use up to the whole content area. An exact parent size is passed
				// on as an at-most limit, so children can wrap their content instead of being
				// forced to the parent's size.
				child.measure(MeasureSpec.makeMeasureSpec(widthSize,
						widthMode == 1073741824 ? -2147483648 : widthMode),
						MeasureSpec.makeMeasureSpec(heightSize,
								heightMode == 1073741824 ? -2147483648
										: heightMode));
				FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child
						.getLayoutParams();
				// A child's own spacing replaces the layout's when it is set in the child's
				// params.
				int hSpace = lp.horizontalSpacingSpecified() ? lp.horizontalSpacing
						: this.horizontalSpacing;
				int vSpace = lp.verticalSpacingSpecified() ? lp.verticalSpacing
						: this.verticalSpacing;
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int childLength;
				int childThickness;
				int spacingLength;
				int spacingThickness;
				if (this.orientation == 0) {
					childLength = childWidth;
					childThickness = childHeight;
					spacingLength = hSpace;
					spacingThickness = vSpace;
				} else {
					childLength = childHeight;
					childThickness = childWidth;
					spacingLength = vSpace;
					spacingThickness = hSpace;
				}

				// Tentatively appends the child: lineLength is where the child would end, and
				// lineLengthWithSpacing is where the next child would start.
				int lineLength = lineLengthWithSpacing + childLength;
				lineLengthWithSpacing = lineLength + spacingLength;
				// Wraps when the child asks for a new line, or when the mode is not UNSPECIFIED
				// and the child would end past the content length; the trailing gap is ignored.
				// Example: with 100 px of width, 10 px spacing and 40 px children, the first ends
				// at 40 and the second at 90. The third would end at 140, so it starts a new line
				// at 0.
				if (lp.newLine || modeDimension != 0
						&& lineLength > sizeDimension) {
					// start a new line with this child
					prevLinePosition += lineThicknessWithSpacing;
					lineThicknessWithSpacing = childThickness + spacingThickness;
					lineThickness = childThickness;
					lineLengthWithSpacing = spacingLength + childLength;
					lineLength = childLength;
				}

				// A line's thickness is that of its thickest child, tracked both with and without
				// the cross spacing.
				lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing,
						spacingThickness + childThickness);
				lineThickness = Math.max(lineThickness, childThickness);
				int x;
				int y;
				// Line length minus the child's own length gives its leading edge along the flow;
				// the line offset gives the other coordinate. Both include padding.
				if (this.orientation == 0) {
					x = getPaddingLeft() + lineLength - childLength;
					y = getPaddingTop() + prevLinePosition;
				} else {
					x = getPaddingLeft() + prevLinePosition;
					y = getPaddingTop() + lineLength - childLength;
				}

				lp.setPosition(x, y);
				// The longest line's end, without its trailing gap, becomes the content length.
				controlMaxLength = Math.max(controlMaxLength, lineLength);
				// Overwritten for each child, so it ends as the last line's offset plus its
				// thickness. The last line's trailing spacing is not counted.
				controlMaxThickness = prevLinePosition + lineThickness;
			}
		}

		int controlLength;
		int controlThickness;
		// Adds back the padding that was taken off the content size, mapped onto width or height
		// by orientation.
		if (orientation == HORIZONTAL) {
			controlLength = controlMaxLength + getPaddingLeft() + getPaddingRight();
			controlThickness = controlMaxThickness + getPaddingTop()
					+ getPaddingBottom();
		} else {
			controlLength = controlMaxLength + getPaddingTop()
					+ getPaddingBottom();
			controlThickness = controlMaxThickness + getPaddingLeft()
					+ getPaddingRight();
		}

		// resolveSize keeps the content size within an at-most spec and uses the spec size when
		// the spec is exact.
		if (this.orientation == 0) {
			this.setMeasuredDimension(
					resolveSize(controlLength, widthMeasureSpec),
					resolveSize(controlThickness, heightMeasureSpec));
		} else {
			this.setMeasuredDimension(
					resolveSize(controlThickness, widthMeasureSpec),
					resolveSize(controlLength, heightMeasureSpec));
		}

	}
}
