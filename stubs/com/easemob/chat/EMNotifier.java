// Plain stand-in for the Easemob IM chat SDK: the new-message notifier. It shows nothing.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {

    private static EMNotifier instance;

    private EMNotifier() {
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier();
        }
        return instance;
    }

    /** Does nothing: there are no chat messages to notify about. */
    public void notifyOnNewMsg() {
    }
}
