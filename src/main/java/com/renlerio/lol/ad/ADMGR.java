/*
 * Holds a process-wide flag that init sets on its first call; init does nothing else.
 */
package com.renlerio.lol.ad;

/**
 * Ad bootstrap called once by SplashActivity and MainActivity before the AdView targeting is set.
 * The ad SDKs in this build are stand-ins that load nothing, so there is no SDK to set up and no
 * ad is ever reported.
 */
public class ADMGR {

    /**
     * Static, so it lasts for the whole process and is shared by every caller.
     */
    static boolean inited = false;

    public ADMGR() {
    }

    /**
     * Safe to call more than once; only the first call counts.
     */
    public static void init() {
        if (inited) {
            return;
        }
        inited = true;
    }
}
