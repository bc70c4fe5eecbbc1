/*
 * Tracks the vertical finger travel of each gesture in screen coordinates and offers it to an
 * OnScrollOverListener before the ListView handles it. onTouchEvent works out a per-event delta,
 * asks isAtTop and isAtBottom whether the list is at an end, and sums pullDistance for a pull
 * down. On release it arms the shared canRefleash flag and, when the listener took the drag,
 * cancels the list's own handling. Without a listener it behaves as a plain ListView.
 */
package com.renlerio.xsyx_yxlm.project.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView that reports pulls past its ends to an {@link OnScrollOverListener}: a pull down while
 * the first row is fully shown, and a pull up once the rows near the end (see
 * {@link #setBottomPosition}) are on screen. A pull down of at least {@link #REFRESH_DISTANCE_DP}
 * that is then released sets {@link #canRefleash} when {@link #showRefresh} is on.
 */
public class ScrollOverListView extends ListView {

	/** Receives the touch stream; a true return consumes the event. */
	public interface OnScrollOverListener {
		boolean onListViewTopAndPullDown(int delta);

		boolean onListViewBottomAndPullUp(int delta);

		boolean onMotionDown(MotionEvent ev);

		boolean onMotionMove(MotionEvent ev, int delta);

		boolean onMotionUp(MotionEvent ev);
	}

	/** Pull-down distance, in dp, that arms a refresh. */
	private static final int REFRESH_DISTANCE_DP = 60;

	/** Set on the release of a long enough pull down; the listener clears it. Shared by all lists. */
	public static boolean canRefleash = false;

	/** Whether a pull down may arm a refresh. */
	public boolean showRefresh = true;

	private OnScrollOverListener listener;
	/**
	 * Screen y of the previous event; each move's delta is measured from it.
	 */
	private int lastY;
	/**
	 * Screen y at touch down, compared with touchSlop on release to tell a drag from a tap.
	 */
	private int downY;
	private int bottomPosition;
	private boolean scrollEnable = true;
	/**
	 * Downward pull at the top in pixels, summed over moves and reduced when the finger backs up.
	 */
	private int pullDistance;
	/**
	 * Set once the listener or a disabled scroll has consumed any move of the current gesture.
	 */
	private boolean consumedMove;
	private final int refreshDistance;
	private final int touchSlop;

	public ScrollOverListView(Context context) {
		super(context);
		// 60 dp in pixels, e.g. 180 at density 3.0.
		refreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Row 0 is the pull header, so the rows of the adapter start at list position 1.
		addHeaderView(new View(context), null, false);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		this.listener = listener;
	}

	/** Number of rows at the end (e.g. a footer) that need not be shown to count as the bottom. */
	public void setBottomPosition(int position) {
		bottomPosition = position;
	}

	/** false swallows move events, so the list neither scrolls nor reports pulls. */
	public void setScrollEnable(boolean enable) {
		scrollEnable = enable;
	}

	/** Clears the pull state once the refresh it started has finished. */
	public void onRefreshComplete() {
		pullDistance = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return super.onTouchEvent(ev);
		}
		// Screen coordinate rather than view-relative, so moving the list during a pull does not
		// alter the measured delta.
		final int y = (int) ev.getRawY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			downY = y;
			pullDistance = 0;
			consumedMove = false;
			if (listener.onMotionDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (!scrollEnable) {
				consumedMove = true;
				return true;
			}
			// Positive when the finger moves down; e.g. lastY 400 and y 412 give 12.
			final int delta = y - lastY;
			lastY = y;
			if (delta > 0 && isAtTop()) {
				if (showRefresh) {
					// Only summed when refresh is enabled, so with showRefresh off a release never
					// arms canRefleash and the back-off branch below never runs.
					pullDistance += delta;
				}
				if (listener.onListViewTopAndPullDown(delta)) {
					consumedMove = true;
					return true;
				}
			} else if (delta < 0 && pullDistance > 0) {
				// Backing off a pull down that the list never scrolled for.
				pullDistance = Math.max(0, pullDistance + delta);
				consumedMove = true;
				return true;
			}
			if (delta < 0 && isAtBottom() && listener.onListViewBottomAndPullUp(delta)) {
				consumedMove = true;
				return true;
			}
			// Reached by any move not taken above, including a pull down or pull up the listener
			// declined.
			if (listener.onMotionMove(ev, delta)) {
				consumedMove = true;
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// E.g. with a 180 px threshold, pulls of 100 and 90 px sum to 190 and arm it; backing
			// off 40 px in between leaves 150 and does not. A cancelled gesture arms it too.
			if (showRefresh && pullDistance >= refreshDistance) {
				canRefleash = true;
			}
			pullDistance = 0;
			boolean consumed = listener.onMotionUp(ev);
			// Moves within touchSlop count as a tap, so the row can still be clicked.
			if (consumedMove && Math.abs(y - downY) > touchSlop) {
				// The list never saw this drag, so let it cancel rather than click the row.
				int action = ev.getAction();
				// The action is put back afterwards because the event object is the caller's.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				ev.setAction(action);
				return true;
			}
			if (consumed) {
				return true;
			}
			break;
		default:
			break;
		}
		// Events not consumed above still reach the ListView, so normal scrolling and clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	/** True when the first row is shown with its top inside the list padding. */
	private boolean isAtTop() {
		if (getChildCount() == 0) {
			// No rows laid out counts as the top, so a pull down on an empty list is still
			// reported.
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	/** True when the row bottomPosition from the end is shown, or the last row ends on screen. */
	private boolean isAtBottom() {
		// The count includes the header row added in the constructor.
		final int count = getCount();
		final int childCount = getChildCount();
		if (count == 0 || childCount == 0) {
			return false;
		}
		final int last = getLastVisiblePosition();
		// With 20 rows and bottomPosition 1, the bottom counts as reached once position 18 is
		// visible; with bottomPosition 0 only the last row counts.
		if (last < count - 1 - bottomPosition) {
			return false;
		}
		// The row bottomPosition from the end is on screen but the last row is not, which already
		// counts as the bottom.
		if (last < count - 1) {
			return true;
		}
		View lastChild = getChildAt(childCount - 1);
		// The last row must end above the bottom padding, so a partly hidden last row is not the
		// bottom.
		return lastChild.getBottom() <= getHeight() - getListPaddingBottom();
	}
}
