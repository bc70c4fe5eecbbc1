/*
 * Keeps one JSON record per package name, stored as a string in a private SharedPreferences file
 * opened through JallaTixAppInfo.appContext. Until that context is set, reads return null and
 * writes are dropped. The overloaded a either stores a record or reads one, and a read can poll
 * for a record another thread is about to store. The private read and the store synchronize on the
 * class, so a read never overlaps a write.
 */
package com.jallatix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.json.JSONObject;

/**
 * 推广应用的记录（按包名保存 adgroupid/adid/token/pid/iso/removed），存于 SharedPreferences。
 */
final class PackageRecordStore {

    private static final String PREFS = "jallatix_package_records";
    /** How long a read with wait=true polls for a record that is still being written. */
    private static final long WAIT_MS = 2000;
    private static final long POLL_MS = 100;

    private PackageRecordStore() {
    }

    /**
     * Record of the package, or null. With wait=true a missing record is polled for up to
     * two seconds, since it can be written just after the install broadcast.
     */
    static JSONObject a(String packageName, boolean wait) {
        // The reader is not synchronized itself, so its sleeps never hold the class lock and a
        // writer can store the record meanwhile.
        if (packageName == null) {
            return null;
        }
        JSONObject record = read(packageName);
        if (record == null && wait) {
            // uptimeMillis does not jump with wall-clock changes. E.g. 2000 ms of waiting at 100
            // ms per sleep gives about 20 more reads.
            long end = SystemClock.uptimeMillis() + WAIT_MS;
            while (record == null && SystemClock.uptimeMillis() < end) {
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the last read's result, possibly null,
                    // is returned.
                    break;
                }
                record = read(packageName);
            }
        }
        return record;
    }

    /** Stores (replaces) the record of the package. */
    static synchronized void a(String packageName, JSONObject record) {
        SharedPreferences prefs = prefs();
        if (prefs == null || packageName == null || record == null) {
            return;
        }
        // commit writes synchronously, so a polling reader finds the record once this returns.
        prefs.edit().putString(packageName, record.toString()).commit();
    }

    private static synchronized JSONObject read(String packageName) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        String value = prefs.getString(packageName, null);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            // A stored string that is not valid JSON is logged and treated as missing, so a
            // waiting read keeps polling until its deadline.
            SdkLogger.a(PackageRecordStore.class, "bad record " + packageName, e);
            return null;
        }
    }

    private static SharedPreferences prefs() {
        Context ctx = JallaTixAppInfo.appContext;
        // With no context yet, null makes both the read and the store do nothing.
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
