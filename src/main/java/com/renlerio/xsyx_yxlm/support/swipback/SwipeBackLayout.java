package com.renlerio.xsyx_yxlm.support.swipback;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame that takes over an activity's window content and lets the user drag it off to the right,
 * starting from the left edge. Released past {@link #FINISH_THRESHOLD} of the width (or flung to
 * the right) the content slides out and the activity finishes; otherwise it settles back.
 */
public class SwipeBackLayout extends FrameLayout {

	/** Receives the progress of a swipe. */
	public interface SwipeListener {
		/** state is a ViewDragHelper STATE_* value; scrollPercent runs from 0 to 1. */
		void onScrollStateChange(int state, float scrollPercent);

		/** edgeFlag is the ViewDragHelper EDGE_* flag of the edge that was touched. */
		void onEdgeTouch(int edgeFlag);

		/** Called once per drag, when the content first passes the finish threshold. */
		void onScrollOverThreshold();
	}

	/** Fraction of the width past which a release finishes the activity. */
	private static final float FINISH_THRESHOLD = 0.3f;
	/** Alpha of the scrim left of the content at the start of a drag. */
	private static final int SCRIM_ALPHA = 0x99;

	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View content;
	private SwipeListener listener;
	private boolean enable = true;
	private float scrollPercent;
	private int contentLeft;
	private boolean overThresholdReported;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Moves the decor view's first child into this layout and puts this layout into the decor
	 * view. The child gets the theme's window background if it has none of its own.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (decorChild == null || decorChild == this) {
			return;
		}
		if (decorChild.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				decorChild.setBackgroundResource(background);
			}
		}
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	/** false turns the swipe off; touches then go straight to the content. */
	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	public void setSwipeListener(SwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!enable || content == null) {
			return false;
		}
		try {
			return dragHelper.shouldInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Multi-touch can hand the helper a pointer it never saw go down.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enable || content == null) {
			return false;
		}
		dragHelper.processTouchEvent(ev);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/** Keeps the dragged offset when the content is laid out again mid-swipe. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (content != null && contentLeft != 0) {
			content.offsetLeftAndRight(contentLeft - content.getLeft());
		}
	}

	/** Darkens the strip uncovered left of the content, fading as the content moves away. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == content && child.getLeft() > 0) {
			int alpha = (int) (SCRIM_ALPHA * (1 - scrollPercent));
			canvas.save();
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor(alpha << 24);
			canvas.restore();
		}
		return result;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			boolean edge = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
			if (edge) {
				overThresholdReported = false;
				if (listener != null) {
					listener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
				}
			}
			return edge && child == content;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, getWidth()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentLeft = left;
			scrollPercent = getWidth() == 0 ? 0 : (float) left / getWidth();
			invalidate();
			if (listener != null) {
				if (!overThresholdReported && scrollPercent >= FINISH_THRESHOLD
						&& dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
					overThresholdReported = true;
					listener.onScrollOverThreshold();
				}
				listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
			}
			if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// The helper reports velocities under its minimum as 0.
			boolean close = xvel > 0 || (xvel == 0 && scrollPercent > FINISH_THRESHOLD);
			dragHelper.settleCapturedViewAt(close ? releasedChild.getWidth() : 0, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (listener != null) {
				listener.onScrollStateChange(state, scrollPercent);
			}
		}
	}
}
