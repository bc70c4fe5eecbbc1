/*
 * Stateless enum singleton for number formatting.
 */
package com.renlerio.xsyx_yxlm.instance;

import java.util.Locale;

/**
 * Small formatting helpers.
 */
public enum UtilsEnum {

    INSTANCE;

    /** Bytes as megabytes with one decimal, e.g. 1572864 gives "1.5". */
    public String byteToM(int bytes) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1f", bytes / 1024f / 1024f);
    }
}
