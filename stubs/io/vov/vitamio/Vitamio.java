// Plain stand-in for the Vitamio library (io.vov.vitamio): library set-up. There is no native
// library to unpack here, so initialize only records that set-up was asked for and never throws.
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

    private static volatile boolean initialized;

    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean initialize(Context context, int rawId) {
        // Always succeeds here, while Vitamio unpacks its native libraries and can return false.
        initialized = true;
        return true;
    }
}
