/*
 * Lets an adapter start loading the next page while the rows near the end are being bound, and
 * asks only once per page.
 */
package com.renlerio.lol.ui.listener;

/**
 * 加载更多: an adapter reports each bound row, and once a row within the last {@code threshold}
 * rows is bound, onLoadMore is called one time. loading then stays true until the host clears it
 * after its page has arrived, so a list that keeps binding its last rows asks only once.
 */
public abstract class AdapterScrollCallback {

    /** True from onLoadMore until the host has received the page and clears it. */
    public boolean loading;

    final int threshold;

    /**
     * @param threshold how many rows before the end the next page is asked for
     */
    public AdapterScrollCallback(int threshold) {
        this.threshold = threshold;
    }

    /**
     * @param count    the number of rows in the adapter
     * @param position the row just bound
     */
    public void onItemBound(int count, int position) {
        // With threshold 3 and 20 rows, binding row 17, 18 or 19 triggers the load, and the first
        // of them wins. An empty adapter never triggers. A threshold of 0 never triggers either,
        // because no row reaches position 20.
        if (!loading && count > 0 && position >= count - threshold) {
            loading = true;
            onLoadMore(position);
        }
    }

    /**
     * @param lastPosition the bound row that triggered the load
     */
    public abstract void onLoadMore(int lastPosition);
}
