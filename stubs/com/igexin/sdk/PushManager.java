// Plain stand-in for the Getui (igexin) push SDK's manager: starts no service and receives no
// pushes; it only remembers in memory whether push was turned on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean pushTurnedOn;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Turns push on. */
    public synchronized void initialize(Context context) {
        pushTurnedOn = true;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushTurnedOn;
    }

    public synchronized void turnOnPush(Context context) {
        pushTurnedOn = true;
    }

    /** Turns push off. */
    public synchronized void stopService(Context context) {
        pushTurnedOn = false;
    }
}
