package com.renlerio.lol.ui.listener;

import android.os.Bundle;

/**
 * Lets a fragment change which views the host's reside menu ignores for swipes.
 */
public interface ResideMenuHandler {

    /**
     * @param args int "remove_ignoreview": id of a view swipes may open the menu on again;
     *             int "add_ignoreview": id of a view whose swipes the menu ignores
     */
    void updateIgnoredViews(Bundle args);
}
