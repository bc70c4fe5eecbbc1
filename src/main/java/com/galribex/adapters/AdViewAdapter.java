// Plain stand-in for the ad-mediation SDK's adapter dispatcher: there are no network adapters,
// so handleNative only reports a failure for the ration through the manager's report manager.
package com.galribex.adapters;

import com.galribex.common.AdLogger;
import com.galribex.common.model.Ration;
import com.galribex.natives.AdNativeManager;
import com.galribex.natives.AdNativeReportManager;

public final class AdViewAdapter {

    private AdViewAdapter() {
    }

    /**
     * Either argument may be null. A null ration logs "no adapter for null". A null manager, or
     * one with no report manager, makes the call only log. Otherwise notifyFailedAd delivers
     * "NO_ADAPTER" on the main thread.
     */
    public static void handleNative(AdNativeManager manager, Ration ration) {
        AdLogger.logInfo("no adapter for " + (ration == null ? null : ration.name));
        AdNativeReportManager report = manager == null ? null : manager.getAdNativeReportManager();
        if (report != null) {
            report.notifyFailedAd("NO_ADAPTER");
        }
    }
}
