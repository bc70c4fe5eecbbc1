// Plain stand-in for the adsage download plugin's settings: the folder downloads would be saved
// in. The stand-in saves nothing there.
package com.adsage.sdk.dlplugin;

public final class DownLoadConfig {

    /** Folder for downloaded files. Non-null, so callers can build a File from it. */
    public static String FILE_ROOT = "/sdcard/adsage/download/";

    private DownLoadConfig() {
    }
}
