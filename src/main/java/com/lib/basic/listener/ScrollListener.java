package com.lib.basic.listener;

/**
 * Tells the host screen which way a list is scrolled, so it can hide its bars while the user
 * reads down and show them again when the user goes back up.
 */
public interface ScrollListener {

    /**
     * @param direction 0 when the list moves on towards its end, 1 when it moves back towards its
     *                  top (or a new page is shown)
     */
    void onScrollDirection(int direction);
}
