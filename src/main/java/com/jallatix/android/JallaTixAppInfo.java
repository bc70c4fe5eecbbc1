/*
 * Holds the host app's context in one static field, which PackageRecordStore reads to open its
 * preferences.
 */
package com.jallatix.android;

import android.content.Context;

/**
 * SDK 运行时的全局信息。
 */
public final class JallaTixAppInfo {

    /** Application context of the host app; set when the SDK starts. */
    public static Context appContext = null;

    private JallaTixAppInfo() {
    }
}
