/*
 * A vertical strip of "#" and A–Z for jumping through a list. onDraw splits the height into equal
 * rows, one per letter, and highlights the selected one. dispatchTouchEvent maps the finger's y to
 * a row and tells the listener each time the row changes. Selection and the tinted background last
 * only while the finger is down.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renlerio.xsyx_yxlm.project.common.DipUtils;

public class MyLetterListView extends View {
	MyLetterListView$OnTouchingLetterChangedListener listener;
	/**
	 * Order fixes the index mapping: row i shows letters[i].
	 */
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * -1 means no letter is highlighted.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	/**
	 * While true, onDraw fills a light grey background instead of a transparent one.
	 */
	boolean touching = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always reports that the view is not in edit mode.
	 */
	@Override
	public boolean isInEditMode() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#fff4f4f4"));
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

		int width = getWidth();
		int h = getHeight();
		// Integer division. For example, a height of 540 gives 540 / 27 = 20 px rows, and any
		// remainder stays empty at the bottom.
		int singleHeight = h / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(DipUtils.dip2px(14.0f));
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of row i: 20, 40, 60 px and so on for 20 px rows.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The reset stops the highlight colour and fake bold from carrying over to the next
			// letter.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = selectedIndex;
		final MyLetterListView$OnTouchingLetterChangedListener listener = this.listener;
		// For example, y = 100 on a 540 px strip gives 100 / 540 × 27 = 5, which is "E". Touches
		// above the top give negative values, and the very bottom gives 27; neither is in range.
		final int index = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
			// Lifting the finger clears the highlight and the grey background.
			touching = false;
			selectedIndex = -1;
			invalidate();

			break;

		case MotionEvent.ACTION_DOWN:
			touching = true;
			// The listener fires only when the row changes, and without a listener no row is ever
			// selected.
			if (oldChoose != index) {
				if (listener != null) {
					if (index > 0 && index < letters.length) {
						listener.onTouchingLetterChanged(letters[index]);
						selectedIndex = index;
						invalidate();
					}
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != index) {
				if (listener != null) {
					if (index > 0 && index < letters.length) {
						listener.onTouchingLetterChanged(letters[index]);
						selectedIndex = index;
						invalidate();
					}
				}
			}

			break;
		}
		// Returns true without calling super, so this view consumes every event and onTouchEvent
		// or any OnTouchListener never runs.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// 向外公开的方法
	public void setOnTouchingLetterChangedListener(
			MyLetterListView$OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		listener = onTouchingLetterChangedListener;
	}
}
