/*
 * Process-wide singleton that finds the app's distribution channel. getChannel looks in the cached
 * field, then in the channel key of the app_data preferences, then in the APK's zip entries. It
 * keeps the result only in the field, and context must be assigned before it is called.
 */
package com.lib.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BaseManager {
    private String channel;
    public static BaseManager instance;

    public static BaseManager getInstance() {
        if (instance == null) {
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new BaseManager();
                }
            }
        }
        return instance;
    }


    public final String getChannel() {
        // The placeholder "null" counts as unknown, so a call after a failed lookup searches
        // again.
        if (TextUtils.isEmpty(channel) || TextUtils.equals(channel, "null")) {
            SharedPreferences sp = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
            channel = sp.getString("channel", null);
            if (TextUtils.isEmpty(channel)) {
                long time = SystemClock.elapsedRealtime();
                final String source = context.getApplicationInfo().sourceDir;
                try {
                    ZipFile zipfile = new ZipFile(source);
                    zipfile.getEntry("META-INF");
                    for (Enumeration<? extends ZipEntry> entries = zipfile
                            .entries(); entries.hasMoreElements(); ) {
                        ZipEntry entry = entries.nextElement();
                        String entryName = entry.getName();
                        // The whole entry name is kept, e.g. META-INF/channel_abc, not just the
                        // part after the prefix; the first match wins.
                        if (entryName.startsWith("META-INF/channel_")) {
                            channel = entryName;
                            break;
                        }
                    }
                    zipfile.close();

                    long time2 = SystemClock.elapsedRealtime();
                    "zipfile_time".concat(String.valueOf(time2 - time));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An IOException or a missing entry ends here with the placeholder "null" instead of a
        // null value.
        if (TextUtils.isEmpty(channel)) {
            channel = "null";
        }

        return channel;
    }

    public Context context;

}
