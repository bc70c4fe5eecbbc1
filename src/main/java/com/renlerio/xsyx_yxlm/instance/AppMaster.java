/*
 * Enum singleton that stores a context and sends queue lookups to AppManager, so every caller
 * shares one volley RequestQueue.
 */
package com.renlerio.xsyx_yxlm.instance;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renlerio.xsyx_yxlm.base.AppManager;

/**
 * Holds the process's volley request queue (the one AppManager creates).
 */
public enum AppMaster {

    INSTANCE;

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Delegates on each call; nothing is cached here.
     */
    public RequestQueue getQueue() {
        return AppManager.getInstance().getQueue();
    }
}
