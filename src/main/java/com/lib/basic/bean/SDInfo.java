/*
 * Two byte counts for one storage volume, set and read directly through public fields.
 */
package com.lib.basic.bean;

/**
 * Size of one storage volume, in bytes (Utils.getSDInfo, Utils.getExternalSDInfo).
 */
public class SDInfo {

    public long totalBytes;
    /** Free bytes that the app may use. */
    public long availableBytes;
}
