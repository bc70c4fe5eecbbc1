/*
 * Generic holder that keeps its item view under its own type, so adapters reach it without casting
 * itemView.
 */
package com.lib.basic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder of one item view, kept typed in view.
 */
public class ViewVH<T extends View> extends RecyclerView.ViewHolder {

    public final T view;

    public ViewVH(T view) {
        super(view);
        this.view = view;
    }

    /**
     * Gives the item view an id, so a click listener shared by several kinds of rows can tell
     * them apart by View.getId().
     */
    public void setViewId(int id) {
        // Sets the id on the item view itself, replacing any id it had.
        view.setId(id);
    }
}
