// Plain stand-in for the ad-mediation SDK's native config host: it fetches nothing, so there is
// no extra config and no ration; ConfigRefreshTask then reports GET_CONFIG_FAILED and stops.
package com.galribex.natives;

import android.content.Context;

import com.galribex.common.AdLogger;
import com.galribex.common.model.AdExtraConfig;
import com.galribex.common.model.Ration;

import java.lang.ref.SoftReference;

public class AdNativeConfigManager {

    /** Seconds until a config would expire: the SDK's 20 minutes. */
    private static final int CONFIG_EXPIRE_SECONDS = 1200;

    private final SoftReference<Context> contextReference;
    private final String keyAdView;

    public AdNativeConfigManager(SoftReference<Context> contextReference, String keyAdView) {
        this.contextReference = contextReference;
        this.keyAdView = keyAdView;
    }

    /** No network here: nothing is fetched, whatever the type. */
    public void getInternetConfig(int type) {
        // Only logs and changes no state, so getRation, getRollover and getExtra still return null
        // afterwards.
        AdLogger.logDebug("native config stand-in: no config for key " + keyAdView);
    }

    /**
     * Always null, since no config is ever fetched to build one from.
     */
    public AdExtraConfig getExtra() {
        return null;
    }

    /**
     * Always 1200, even though no config was ever loaded.
     */
    public int getConfigExpiereTimeout() {
        return CONFIG_EXPIRE_SECONDS;
    }

    /**
     * getRation and getRollover always return null. A caller must check for null before reading a
     * ration's name.
     */
    public Ration getRation() {
        return null;
    }

    public Ration getRollover() {
        return null;
    }
}
