// Plain stand-in for the ad-mediation SDK's logger: writes through android.util.Log under the
// tag "AdView"; appReportType is the report type passed to AdNativeReportManager.appReport.
package com.galribex.common;

import android.util.Log;

public final class AdLogger {

    /**
     * One fixed tag for every message, whatever class logs it.
     */
    private static final String TAG = "AdView";

    public static int appReportType = 0;

    private AdLogger() {
    }

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.
     */
    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
