package com.renlerio.xsyx_yxlm.support.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

/**
 * Adds scroll reporting to {@link PLA_AdapterView}. The state is derived from scroll changes:
 * TOUCH_SCROLL while a finger is down, FLING after it lifts, IDLE once the position has not changed
 * for {@link #IDLE_DELAY_MS}.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	/** Receives scroll state changes and scroll position updates. */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	static final int IDLE_DELAY_MS = 100;

	private OnScrollListener onScrollListener;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean touching;

	private final Runnable idleCheck = new Runnable() {
		@Override
		public void run() {
			if (!touching) {
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	};

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
		invokeOnItemScrollListener();
	}

	public int getScrollState() {
		return scrollState;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				removeCallbacks(idleCheck);
				postDelayed(idleCheck, IDLE_DELAY_MS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScrollStateChange(touching ? OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				: OnScrollListener.SCROLL_STATE_FLING);
		removeCallbacks(idleCheck);
		postDelayed(idleCheck, IDLE_DELAY_MS);
		invokeOnItemScrollListener();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(idleCheck);
		scrollState = OnScrollListener.SCROLL_STATE_IDLE;
		super.onDetachedFromWindow();
	}

	/** Tells the listener about a new state; repeated states are not reported. */
	protected void reportScrollStateChange(int newState) {
		if (newState != scrollState) {
			scrollState = newState;
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(this, newState);
			}
		}
	}

	/** Reports the visible range; the count is 0 when nothing is on screen. */
	protected void invokeOnItemScrollListener() {
		if (onScrollListener != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			int visible = first < 0 || last < first ? 0 : last - first + 1;
			onScrollListener.onScroll(this, Math.max(first, 0), visible, getCount());
		}
	}
}
