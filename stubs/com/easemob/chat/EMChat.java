// Plain stand-in for the Easemob IM chat SDK: the chat client object. init and setAppInited
// only record state; no chat service is started.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private volatile Context appContext;
    private volatile boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Remembers the application context. */
    public void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** Records that the app finished its set-up. */
    public void setAppInited() {
        appInited = true;
    }
}
