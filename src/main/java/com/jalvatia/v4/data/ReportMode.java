package com.jalvatia.v4.data;

/**
 * 事件上报模式（EventReporter.setMode 取其 name()）。
 */
public enum ReportMode {
    /** Send each event right away. */
    REALTIME,
    /** Keep events in the local history; they are sent at the next session start. */
    BATCH
}
