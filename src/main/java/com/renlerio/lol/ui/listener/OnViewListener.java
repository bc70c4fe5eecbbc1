package com.renlerio.lol.ui.listener;

import android.os.Bundle;
import android.view.View;

/**
 * Receives an action from a view (a dialog, a popup, a custom widget) together with its data.
 */
public interface OnViewListener {

    /**
     * @param v      the view the action comes from
     * @param action what happened, as the view defines it
     * @param data   the action's data, or null
     */
    void onViewEvent(View v, int action, Bundle data);
}
