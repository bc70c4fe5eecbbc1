// Plain stand-in for the adsage download plugin's file type: the kinds of file a download task
// holds. Only the kind the app compares against is listed.
package com.adsage.sdk.dlplugin.util.common;

public enum FileType {
    APK
}
