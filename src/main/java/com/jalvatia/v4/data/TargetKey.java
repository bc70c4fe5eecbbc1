package com.jalvatia.v4.data;

/**
 * 定向信息中有特殊含义的键（DeviceInfo.getTargetInfo 中的 key）。
 */
public enum TargetKey {
    /** Overrides the package name sent as appIdentifier; not sent as a target group value. */
    appIdentifier
}
