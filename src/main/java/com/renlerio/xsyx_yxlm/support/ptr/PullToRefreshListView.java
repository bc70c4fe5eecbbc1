/*
 * Supplies a ListView as the content of the pull-to-refresh base and decides from its scroll
 * position when a pull may begin. createRefreshableView builds an inner ListView subclass that is
 * its own scroll listener. That subclass detects the last item coming into view, calls the
 * OnLastItemVisibleListener and forwards every scroll callback to the listener set by callers. A
 * permanent header row shifts item positions by one, and the empty view is moved into the base's
 * wrapper frame.
 */
package com.renlerio.xsyx_yxlm.support.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a {@link ListView}. The list fills the view; take it with
 * {@link #getRefreshableView()} to set dividers, headers and item listeners.
 * <p>
 * The list keeps its own scroll listener for {@link OnLastItemVisibleListener}. A listener set
 * through {@link #setOnScrollListener} or directly on the list receives every call as well, so
 * both can be used at once.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Read by InternalListView on each scroll check; null means no callback.
	 */
	private OnLastItemVisibleListener lastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the list. The element's android:divider, android:dividerHeight,
	 * android:listSelector and android:cacheColorHint are applied to it.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView list = new InternalListView(context);
		list.setId(android.R.id.list);
		// the pull indicator's row: list positions count it, as the callers' "position - 1" expects
		list.addHeaderView(new FrameLayout(context), null, false);
		if (attrs != null) {
			// One at a time, divider before its height: setDivider resets the height.
			int[] ids = { android.R.attr.divider, android.R.attr.dividerHeight,
					android.R.attr.listSelector, android.R.attr.cacheColorHint };
			// Each attribute is read with its own one-element array, so its index is always 0 and
			// hasValue reports just that attribute.
			for (int id : ids) {
				TypedArray a = context.obtainStyledAttributes(attrs, new int[] { id });
				if (a.hasValue(0)) {
					if (id == android.R.attr.divider) {
						list.setDivider(a.getDrawable(0));
					} else if (id == android.R.attr.dividerHeight) {
						list.setDividerHeight(a.getDimensionPixelSize(0, 0));
					} else if (id == android.R.attr.listSelector) {
						list.setSelector(a.getDrawable(0));
					} else {
						list.setCacheColorHint(a.getColor(0, 0));
					}
				}
				a.recycle();
			}
		}
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		// No items or no laid-out children means nothing to scroll, so either pull may start.
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// The first visible position 0 is the header row, so this holds only while that row's top
		// has not moved above the list's top padding.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		Adapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// getCount includes the header row; the end is reached when the last position is shown and
		// its bottom lies inside the bottom padding.
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** Same as getRefreshableView().setAdapter(adapter). */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * Shows the view while the adapter is empty; the list hides meanwhile. The view is moved into
	 * this layout, so a pull still works over it.
	 */
	public void setEmptyView(View emptyView) {
		FrameLayout frame = getRefreshableViewWrapper();
		// The view is added only if it is not already in the frame; a view in another parent is
		// removed from it first, since a view can have only one parent.
		if (emptyView != null && emptyView.getParent() != frame) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			frame.addView(emptyView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	/** Same as getRefreshableView().setOnScrollListener(listener); the last-item check stays. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * The listener is called when the last item comes into view during a scroll, or when a scroll
	 * stops with it in view. It is called once per item count: again only after the last item
	 * has left the view or the adapter has grown.
	 */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	/**
	 * Kept for the callers in the newer tree, which call it from onStart and ignore it. It does
	 * nothing; those screens start their first load themselves.
	 */
	public void demo() {
	}

	/**
	 * ListView whose own scroll listener is fixed; setOnScrollListener sets the listener it
	 * forwards to.
	 */
	private final class InternalListView extends ListView implements AbsListView.OnScrollListener {
		/**
		 * The caller's listener, which receives every callback after this view's own handling.
		 */
		private AbsListView.OnScrollListener forward;
		/**
		 * Kept so that onScroll calls made while the list is idle do not fire the listener; a stop
		 * on the last item is handled in onScrollStateChanged.
		 */
		private int scrollState = SCROLL_STATE_IDLE;
		/**
		 * Result of the latest onScroll test, used when scrolling stops.
		 */
		private boolean lastVisible;
		/** Item count when the listener was last called; -1 once the last item left the view. */
		private int firedCount = -1;

		InternalListView(Context context) {
			super(context);
			// Registers through super, because this class's setOnScrollListener only stores the
			// forwarding target.
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener listener) {
			forward = listener;
		}

		private void fireLastItemVisible(int count) {
			// With count 20, the first call sets firedCount to 20; later calls with 20 do nothing
			// until onScroll resets it to -1 or the count changes.
			if (lastItemVisibleListener != null && firedCount != count) {
				firedCount = count;
				lastItemVisibleListener.onLastItemVisible();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int newState) {
			scrollState = newState;
			if (newState == SCROLL_STATE_IDLE && lastVisible) {
				// getCount includes the header row, just as onScroll's totalItemCount does, so
				// both paths compare equal counts against firedCount.
				fireLastItemVisible(getCount());
			}
			if (forward != null) {
				forward.onScrollStateChanged(view, newState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Same test as the library: the last or the second-to-last item is visible.
			lastVisible = totalItemCount > 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			// The test above, with 20 items, first 15 and 4 visible: 15 + 4 = 19 >= 19, so the
			// last item counts as visible.
			if (!lastVisible) {
				firedCount = -1;
			} else if (scrollState != SCROLL_STATE_IDLE) {
				fireLastItemVisible(totalItemCount);
			}
			if (forward != null) {
				forward.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
