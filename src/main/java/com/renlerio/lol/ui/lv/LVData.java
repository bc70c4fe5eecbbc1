/*
 * Builds the base set of query parameters that the live-video requests share.
 */
package com.renlerio.lol.ui.lv;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Request parameters shared by the live-video APIs (getAppIndexData, gamelivedata).
 */
public class LVData {
    /** Client version the live server is told. */
    public static final String APP_VER = "220";

    /**
     * A new modifiable map with the parameters every live request carries: appid (the device
     * hash), sysVer, appVer and req_from. Callers add their own and may override these.
     */
    public static Map<String, String> baseParams() {
        // A new map on every call, so what one caller adds or overrides never reaches another
        // request.
        Map<String, String> params = new ArrayMap<String, String>();
        // The device hash from VideoManager serves as the appid.
        params.put("appid", VideoManager.getInstance().getDeviceHash());
        params.put("sysVer", Build.VERSION.RELEASE);
        params.put("appVer", APP_VER);
        params.put("req_from", "app");
        return params;
    }
}
