// Plain stand-in for the TalkingData analytics SDK's entry point: records and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {

    /** Whether the SDK would log. Assigned by the app; read by nothing here. */
    public static boolean LOG_ON = true;

    private TCAgent() {
    }

    public static void init(Context context) {
    }

    /**
     * Does nothing here; TalkingData registers the app with this id and channel.
     */
    public static void init(Context context, String appId, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}
