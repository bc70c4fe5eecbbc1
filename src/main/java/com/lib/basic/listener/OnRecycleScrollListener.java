/*
 * Triggers a load-more hook when a RecyclerView's scrolling comes to rest near the end of its
 * list. On each change to the idle state, the layout manager given to the constructor is asked for
 * its last visible position. When that position is within a few items of the total item count,
 * loadMore is called; subclasses override it. onScrolled is empty, so the check runs only once
 * scrolling stops.
 */
package com.lib.basic.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 滚动加载listener
 */
public class OnRecycleScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * Last visible position recorded at the most recent idle check.
	 */
	int lastIndex;
	LayoutManager layoutManager;

	public OnRecycleScrollListener(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView rv, int state) {
	    // Nothing is checked while the list is dragging or settling, or when no children are laid
	    // out.
	    if (layoutManager.getChildCount() <= 0 || state != RecyclerView.SCROLL_STATE_IDLE) {
	    	return;
	    }

	    int count = layoutManager.getItemCount();
	    int lastIndex = -1;
        // How many items from the end still count as reaching the end; linear lists use 2.
        int lastDuration = 2;
        
	    if (layoutManager instanceof LinearLayoutManager) {
	    	// Example: with 20 items, a last visible position of 18 satisfies 18 >= 20 - 2, so
	    	// loadMore fires.
	    	lastIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
	    	lastDuration = 2;
	    } else if (layoutManager instanceof GridLayoutManager) {
	    	lastIndex = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
	    	lastDuration = ((GridLayoutManager) layoutManager).getSpanCount() * 2;
	    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
	    	// A staggered grid reports one last position per span, so the loop keeps the largest
	    	// of them.
	    	int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
	    	lastIndex = lastPositions[0];
	    	for (int position : lastPositions) {
				lastIndex = position > lastIndex ? position : lastIndex;
			}
	    	lastDuration = ((StaggeredGridLayoutManager) layoutManager).getSpanCount() * 2;
	    }
	    
	    final String logstr = String.format("lastIndex%s_count%s", lastIndex, count);
	    "onScrollStateChanged_".concat(logstr);
	    // This can fire on every idle event while the end stays visible, so loadMore may run more
	    // than once for the same position.
	    if (lastIndex >= count - lastDuration) {
	    	loadMore();
	    }
	    
	    if (lastIndex != this.lastIndex) {
	    	this.lastIndex = lastIndex;
	    }
    }

	/**
	 * Empty hook for subclasses; it runs on the main thread from the scroll callback.
	 */
	public void loadMore() {
	}
}
