/*
 * Wraps a content view so that pulling past its top or bottom reveals a status row and can start a
 * refresh callback. onInterceptTouchEvent uses checkStartDrag and the subclass's
 * isReadyForPullStart and isReadyForPullEnd to decide when a pull begins. onTouchEvent then
 * scrolls the layout through pullEvent, and on release onRelease either settles into the
 * refreshing position or scrolls back. The state field moves from RESET through PULL and RELEASE
 * to REFRESHING and sets the row texts, while currentEnd records which row is in play.
 * SmoothScroll animates every settle and can run the listener when it finishes; each refresh stays
 * open until onRefreshComplete.
 */
package com.renlerio.xsyx_yxlm.support.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * Compact pull-to-refresh container with the API of Chris Banes' Android-PullToRefresh (Apache-2.0),
 * written from scratch with only the members this app uses.
 * <p>
 * Layout, top to bottom: a header row, a wrapper holding the refreshable view, a footer row. The
 * header and footer are each 50dp high and sit outside the visible area through a
 * negative top and bottom padding. A pull scrolls this layout so that one of them comes into view.
 * Releasing once the row is fully visible starts a refresh. The row then stays in view until
 * {@link #onRefreshComplete()} is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are allowed. The default is {@link #PULL_FROM_START}. */
	public enum Mode {
		/** Pull down at the top of the content. */
		PULL_FROM_START,
		/** Pull up at the bottom of the content. */
		PULL_FROM_END,
		/** Both pulls. */
		BOTH,
		/** No pull at all; setRefreshing() still works. */
		DISABLED;

		/**
		 * BOTH counts for either end, so checkStartDrag picks the end from the direction of the
		 * pull.
		 */
		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with the end that was pulled. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the last item of a list becomes visible. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The finger moves this many pixels per pixel of pull. */
	private static final float FRICTION = 2.0f;
	/**
	 * Length in milliseconds of each settle animation passed to the Scroller.
	 */
	private static final int SCROLL_DURATION = 250;

	/**
	 * States in the order of a pull: RESET at rest, PULL while the row is partly shown, RELEASE
	 * once it is fully shown, REFRESHING until onRefreshComplete.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private T refreshableView;
	private FrameLayout wrapper;
	private TextView header;
	private TextView footer;
	/** Height of the header and of the footer, in px. */
	private int loadingSize;
	/**
	 * Platform minimum travel, in px, before a move counts as a drag.
	 */
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	/** End being pulled or refreshed: PULL_FROM_START or PULL_FROM_END. */
	private Mode currentEnd = Mode.PULL_FROM_START;
	private int state = STATE_RESET;

	private boolean beingDragged;
	/**
	 * lastX and lastY are the point drag detection measures from; initialY is the down position
	 * from which pullEvent measures the pull.
	 */
	private float lastX, lastY, initialY;

	private OnRefreshListener<T> refreshListener;
	private OnRefreshListener2<T> refreshListener2;

	private final SmoothScroll smoothScroll;
	/**
	 * The end action of the setRefreshing scroll, so the listener runs only once the row is in
	 * view; SmoothScroll.stop drops it if a drag or onRefreshComplete comes first.
	 */
	private final Runnable callListener = new Runnable() {
		@Override
		public void run() {
			callRefreshListener();
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		smoothScroll = new SmoothScroll(context);
		loadingSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics()));

		header = createLoadingRow(context);
		footer = createLoadingRow(context);
		// Called from this constructor, so a subclass's field initialisers have not yet run when
		// createRefreshableView executes.
		refreshableView = createRefreshableView(context, attrs);
		wrapper = new FrameLayout(context);
		wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
		// Height 0 with weight 1 gives the wrapper all the height left after the two rows.
		super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingSize));
		// Negative padding equal to the row height puts both rows outside the visible area, so
		// scrollY -loadingSize shows exactly the header and +loadingSize exactly the footer.
		super.setPadding(0, -loadingSize, 0, -loadingSize);
		updateLabels();
	}

	private static TextView createLoadingRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.GRAY);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return row;
	}

	/** Creates the content view; attrs are those of this view's layout element. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** The wrapped content view. */
	public final T getRefreshableView() {
		return refreshableView;
	}

	/** The frame around the content view; subclasses put an empty view there. */
	protected final FrameLayout getRefreshableViewWrapper() {
		return wrapper;
	}

	/** Sets which pulls are allowed; null means DISABLED. */
	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
	}

	/** Sets the listener; this replaces an {@link OnRefreshListener2}. */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
		refreshListener2 = null;
	}

	/** Sets the listener; this replaces an {@link OnRefreshListener}. */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener2 = listener;
		refreshListener = null;
	}

	/** Shows the refreshing row with an animation and then calls the listener. */
	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Enters the refreshing state unless already refreshing. With doScroll, the row scrolls into
	 * view and the listener is called once it is there. Without it, nothing moves and the listener
	 * is called at once. A pending call is dropped by {@link #onRefreshComplete()}.
	 */
	public void setRefreshing(boolean doScroll) {
		// A second call during a refresh is ignored, so the listener is not called twice.
		if (state == STATE_REFRESHING) {
			return;
		}
		beingDragged = false;
		// With BOTH or DISABLED the header is used; only PULL_FROM_END picks the footer.
		currentEnd = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		setState(STATE_REFRESHING);
		if (doScroll) {
			// In DISABLED mode the scroll goes to 0, so the refresh runs with no row shown; the
			// listener still runs when that scroll ends.
			int target = mode == Mode.DISABLED ? 0 : refreshingScrollY();
			smoothScroll.start(target, callListener);
		} else {
			callRefreshListener();
		}
	}

	/** Ends a refresh: the row scrolls out of view and the state resets. */
	public void onRefreshComplete() {
		// Outside REFRESHING nothing happens, so an extra call after a reset does not move the
		// view.
		if (state == STATE_REFRESHING) {
			setState(STATE_RESET);
			smoothScroll.start(0, null);
		}
	}

	/**
	 * The header lies above the content and needs a negative scroll; the footer needs a positive
	 * one.
	 */
	private int refreshingScrollY() {
		return currentEnd == Mode.PULL_FROM_END ? loadingSize : -loadingSize;
	}

	private void setState(int newState) {
		// The labels change only on a real state change, so pullEvent can call this on every move.
		if (state != newState) {
			state = newState;
			updateLabels();
		}
	}

	private void updateLabels() {
		switch (state) {
			case STATE_RELEASE:
				header.setText("松开刷新");
				footer.setText("松开加载");
				break;
			case STATE_REFRESHING:
				header.setText("正在刷新...");
				footer.setText("正在加载...");
				break;
			default:
				header.setText("下拉刷新");
				footer.setText("上拉加载更多");
				break;
		}
	}

	/**
	 * The setters keep at most one listener; with none, nothing is called.
	 */
	private void callRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		} else if (refreshListener2 != null) {
			if (currentEnd == Mode.PULL_FROM_END) {
				refreshListener2.onPullUpToRefresh(this);
			} else {
				refreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/** No pull while refreshing or when the mode is DISABLED; the content then scrolls freely. */
	private boolean canPull() {
		return mode != Mode.DISABLED && state != STATE_REFRESHING;
	}

	/** Starts a drag once the finger has moved past the touch slop towards a ready end. */
	private boolean checkStartDrag(MotionEvent ev) {
		// lastX and lastY stay at the down point until a drag starts, so this measures the total
		// travel since the touch.
		float dy = ev.getY() - lastY;
		float dx = ev.getX() - lastX;
		// Only a mostly vertical move past the slop counts: with slop 8, dy 10 and dx 4 qualifies,
		// while dy 10 and dx 12 does not.
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
				currentEnd = Mode.PULL_FROM_START;
			} else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
				currentEnd = Mode.PULL_FROM_END;
			} else {
				return false;
			}
			// initialY stays at the down point, so the pull distance includes the slop already
			// travelled.
			lastY = ev.getY();
			lastX = ev.getX();
			beingDragged = true;
			// Cancels a running settle, including its pending action, so the drag takes over from
			// the current scroll.
			smoothScroll.stop();
		}
		return beingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			beingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				beingDragged = false;
				lastX = ev.getX();
				lastY = initialY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					checkStartDrag(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
			default:
				break;
		}
		// Returning true takes the rest of the gesture from the child, which receives a cancel,
		// and sends later events to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			if (beingDragged) {
				// The mode was set to DISABLED during a drag: put the row away.
				beingDragged = false;
				setState(STATE_RESET);
				smoothScroll.start(0, null);
			}
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, e.g. over an empty list.
				lastX = ev.getX();
				lastY = initialY = ev.getY();
				// Claims the gesture only if a pull could start, so the later moves arrive here.
				return isReadyForPullStart() || isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				// When this view took the down itself, the drag is detected here rather than in
				// onInterceptTouchEvent.
				if (beingDragged || checkStartDrag(ev)) {
					lastY = ev.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					onRelease();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/** Scrolls by the finger's travel divided by the friction and updates the row's text. */
	private void pullEvent() {
		// Positive when the finger moved up; only the sign matching the current end is kept, so
		// moving back past the down point holds the scroll at 0.
		float travel = initialY - lastY;
		float value = currentEnd == Mode.PULL_FROM_END ? Math.max(travel, 0) : Math.min(travel, 0);
		// With loadingSize 150, a drag of 400 px down gives travel -400 and scroll -200, which
		// reaches the row height and so selects RELEASE; the limit is the larger of the row height
		// and half the view height.
		int scroll = Math.round(value / FRICTION);
		int max = Math.max(loadingSize, Math.round(getHeight() / FRICTION));
		scroll = Math.max(-max, Math.min(max, scroll));
		scrollTo(0, scroll);
		setState(Math.abs(scroll) >= loadingSize ? STATE_RELEASE : STATE_PULL);
	}

	private void onRelease() {
		// Without a listener the row scrolls back even from RELEASE.
		if (state == STATE_RELEASE && (refreshListener != null || refreshListener2 != null)) {
			setState(STATE_REFRESHING);
			// The listener runs at once while the row is still settling, unlike setRefreshing,
			// which waits for the scroll to end.
			smoothScroll.start(refreshingScrollY(), null);
			callRefreshListener();
		} else {
			setState(STATE_RESET);
			smoothScroll.start(0, null);
		}
	}

	/** Animates the vertical scroll of this layout, then runs an optional action. */
	private final class SmoothScroll implements Runnable {
		private final Scroller scroller;
		private Runnable onDone;

		SmoothScroll(Context context) {
			scroller = new Scroller(context);
		}

		/**
		 * Drops any earlier animation and its action, so only the latest target and action remain.
		 */
		void start(int targetY, Runnable done) {
			stop();
			onDone = done;
			int from = getScrollY();
			// Animates from the current scroll, so a drag or settle can be taken over part way.
			scroller.startScroll(0, from, 0, targetY - from, SCROLL_DURATION);
			post(this);
		}

		void stop() {
			removeCallbacks(this);
			scroller.forceFinished(true);
			onDone = null;
		}

		@Override
		public void run() {
			// Each frame moves to the scroller's current position; once it reports no more motion,
			// the action runs once.
			if (scroller.computeScrollOffset()) {
				scrollTo(0, scroller.getCurrY());
				if (!scroller.isFinished()) {
					// A delayed post keeps the frame rate near 60 fps and lets tests step the clock.
					postDelayed(this, 16);
					return;
				}
			}
			// Cleared before running, so an action that starts a new scroll keeps that scroll's
			// own action.
			Runnable done = onDone;
			onDone = null;
			if (done != null) {
				done.run();
			}
		}
	}
}
