package com.lib.basic.listener;

/**
 * Told by an adapter how far its list has scrolled.
 */
public interface OnAdapterScrollListener {

    /**
     * @param oldY the scroll offset at the last report
     * @param curY the scroll offset now
     */
    void onAdapterScroll(int oldY, int curY);
}
