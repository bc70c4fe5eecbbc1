/*
 * Single callback with no arguments; the listener keeps track itself of what to load next.
 */
package com.lib.basic.listener;

/**
 * 加载更多: called when the list nears its end.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
