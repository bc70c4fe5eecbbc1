/*
 * Syncs every registered config, then reposts itself after syncInterval. Exceptions are caught so
 * the cycle continues, and a null handler ends it.
 */
package com.jalvatia.v4.data;

/**
 * 定时同步任务：同步所有已注册 AppId 的配置，然后按 syncInterval 再次排队。
 */
final class SyncTask implements Runnable {

    private final ConfigSyncManager manager;

    SyncTask(final ConfigSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.syncAll();
        } catch (Exception e) {
            e.getMessage();
        }
        if (manager.handler != null) {
            // Removing pending copies of this task first leaves exactly one queued run.
            manager.handler.removeCallbacks(this);
            manager.handler.postDelayed(this, ConfigSyncManager.syncInterval);
        }
    }
}
