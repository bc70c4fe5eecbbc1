package com.jalvatia.v4.data;

/**
 * 配置更新回调：某个 AppId 的远程配置同步完成并写入缓存后调用。
 */
public interface ConfigListener {

    /** Called after the config of the registered appId was fetched and cached. */
    void onConfigUpdated();
}
