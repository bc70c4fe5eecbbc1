/*
 * start creates the shared sync cache only on its first call; later calls reuse it whatever
 * context they pass. It then registers appId with no listener and starts a session.
 */
package com.jalvatia.v4.data;

import android.content.Context;

/**
 * CocoData 对外入口（ConfigFacade、EventReporter 的方法都是 protected）：为一个 AppId 开始定时配置同步，
 * 并上报会话开始事件。
 */
public class CocoData extends ConfigFacade {

    public static void start(Context context, String appId) {
        if (cache == null) {
            cache = ConfigSyncManager.getInstance(context);
        }
        registerCallback(appId, null);
        EventReporter.startSession(appId, context, false);
    }
}
