package com.renlerio.lol.ui.listener;

import android.view.View;

/**
 * Told by an adapter that a view inside one of its rows was clicked.
 */
public interface OnAdapterViewClickListener {

    /**
     * @param view     the clicked view
     * @param position the adapter position of its row
     */
    void onAdapterViewClick(View view, int position);
}
