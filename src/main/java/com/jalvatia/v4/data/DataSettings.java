package com.jalvatia.v4.data;

/**
 * CocoData 全局开关。debug 为 true 时使用本地测试服务器和更短的同步间隔。
 */
public class DataSettings {

    /** Debug mode: test collector 192.168.15.65:3000, sync every 2 minutes. */
    public static boolean debug = false;
}
