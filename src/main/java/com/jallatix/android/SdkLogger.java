/*
 * Writes log lines under one tag, prefixed with the caller's simple class name. It writes them
 * only while the static flag enabled is true, and that flag starts false.
 */
package com.jallatix.android;

import android.util.Log;

/**
 * SDK 日志，标签为调用方类名。
 */
final class SdkLogger {

    private static final String TAG = "JallaTix";

    /** Logs only in debug builds of the SDK. */
    static boolean enabled = false;

    private SdkLogger() {
    }

    /** Debug message. */
    static void d(Class<?> cls, String msg) {
        if (enabled) {
            Log.d(TAG, name(cls) + ": " + msg);
        }
    }

    /** Warning message. */
    static void a(Class<?> cls, String msg) {
        // The two-argument a logs a warning, and the three-argument a logs an error with its stack
        // trace.
        if (enabled) {
            Log.w(TAG, name(cls) + ": " + msg);
        }
    }

    /** Error with its exception. */
    static void a(Class<?> cls, String msg, Throwable t) {
        if (enabled) {
            Log.e(TAG, name(cls) + ": " + msg, t);
        }
    }

    private static String name(Class<?> cls) {
        // A null class gives an empty prefix, e.g. ": msg".
        return cls == null ? "" : cls.getSimpleName();
    }
}
