// Plain stand-in for the Vitamio library (io.vov.vitamio): its string helper, which formats a
// time in milliseconds for display.
package io.vov.vitamio.utils;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Formats a time in milliseconds as "mm:ss", or "hh:mm:ss" from one hour on. Negative values
     * count as 0. Example: 75000 gives "01:15", 3725000 gives "01:02:05".
     */
    public static String generateTime(long time) {
        long totalSeconds = Math.max(0L, time) / 1000L;
        long seconds = totalSeconds % 60L;
        long minutes = (totalSeconds / 60L) % 60L;
        long hours = totalSeconds / 3600L;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
