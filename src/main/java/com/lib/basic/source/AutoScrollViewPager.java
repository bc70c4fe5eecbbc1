/*
 * Drives page changes with one Runnable posted on the view's own queue. schedule always removes
 * any pending copy before posting, so at most one move is waiting. The autoScroll flag decides
 * whether schedule posts at all; touches and window attach or detach only remove the task or post
 * it again.
 */
package com.lib.basic.source;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every delayTime ms while auto scroll is on, going back
 * to the first page after the last. A touch holds it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds between moves, read each time schedule posts.
     */
    int delayTime = 3000;
    boolean autoScroll;

    final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 4 pages and page 3 shown, next is (3 + 1) % 4 = 0.
                int next = (getCurrentItem() + 1) % adapter.getCount();
                // Wrapping back to the first page jumps instead of sliding across every page.
                setCurrentItem(next, next != 0);
            }
            // Rescheduled even with fewer than two pages, so pages added later start moving
            // without another start call.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time in ms each page stays; takes effect from the next move.
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Starts the timer again from now, so calling it twice does not double the pace.
     */
    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        // With autoScroll false, touch and attach also stop posting the task.
        removeCallbacks(scrollTask);
    }

    /**
     * Stops the timer for good, before the pager is thrown away.
     */
    public void release() {
        stopAutoScroll();
    }

    final void schedule() {
        removeCallbacks(scrollTask);
        if (autoScroll) {
            postDelayed(scrollTask, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Holds the pager while the finger is down. If autoScroll is off, lifting the
                // finger posts nothing.
                removeCallbacks(scrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                schedule();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if autoScroll is still set.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves autoScroll set, so a pager attached to a window again resumes on its own.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
