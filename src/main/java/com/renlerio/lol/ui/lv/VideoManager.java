/*
 * Lazily creates one shared instance and keeps two things on it: the fragments' first-page data,
 * which lives as long as the process, and a device hash computed on first request. Both getters
 * are synchronized, so concurrent first calls build one instance and one hash.
 */
package com.renlerio.lol.ui.lv;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lib.basic.utils.Utils;
import com.renlerio.lol.manager.AppManager;

import java.util.List;

/**
 * Live-video state shared by the lv screens for the life of the process: the first page of the
 * index feed and of the section grid, which the fragments show on their first load instead of
 * asking again.
 */
public class VideoManager {
    private static VideoManager instance;

    /** First page of the index feed; written by LiveVideoListFragment. */
    public VideoIndexData indexData;
    /** First page of the section grid; written by LiveVideoSectionListFragment. */
    public List<Section> sections;

    private String deviceHash;

    private VideoManager() {
    }

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * The device id sent as "appid" to the live server: SHA-1 of ANDROID_ID (or, without one, of
     * the build fingerprint and serial), 40 hex characters. Computed once.
     */
    public synchronized String getDeviceHash() {
        // The hash is recomputed only while it is empty, so an empty sha1 result is tried again on
        // the next call.
        if (TextUtils.isEmpty(deviceHash)) {
            String source = null;
            Context context = AppManager.getInstance().context;
            if (context != null) {
                source = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // The source is still empty when the app context is unset or ANDROID_ID is absent. The
            // build-based fallback always yields a non-empty string.
            if (TextUtils.isEmpty(source)) {
                source = Build.FINGERPRINT + "/" + Build.SERIAL;
            }
            deviceHash = Utils.sha1(source);
        }
        return deviceHash;
    }
}
