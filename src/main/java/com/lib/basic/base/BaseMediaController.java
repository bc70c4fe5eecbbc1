/*
 * Abstract FrameLayout for controller bars over a player. It offers the two standard view
 * constructors and a callback through which a bar passes numeric action codes to its host.
 */
package com.lib.basic.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the controller bars laid over a video player.
 */
public abstract class BaseMediaController extends FrameLayout {

    public BaseMediaController(Context context) {
        super(context);
    }

    public BaseMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives what the user asks of the controller that the player itself does not do, by a
     * code: 102 asks for an interstitial ad, 200 toggles full screen.
     */
    public interface MediaControllerAction {

        void onControllerAction(int action);
    }
}
