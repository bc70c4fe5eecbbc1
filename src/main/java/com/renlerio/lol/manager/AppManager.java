package com.renlerio.lol.manager;

import com.lib.basic.http.XSHttpClient;

/**
 * Process-wide singleton of the newer tree.
 */
public class AppManager {

    private static volatile AppManager instance;

    private XSHttpClient httpClient;

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * The one XSHttpClient of the app, created on first use, so settings such as its userAgent
     * reach every caller.
     */
    public synchronized XSHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new XSHttpClient();
        }
        return httpClient;
    }
}
