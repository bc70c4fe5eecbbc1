// Plain stand-in for the Vitamio library (io.vov.vitamio): its logging helper, which here
// forwards to android.util.Log.
package io.vov.vitamio.utils;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
