// Plain stand-in for the ad-mediation SDK's config refresh retry: run on the manager's scheduler,
// it schedules a fresh ConfigRefreshTask for the same manager and key.
package com.galribex.natives;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

final class RetryTask implements Runnable {

    /**
     * A SoftReference, so a pending retry does not keep the manager alive.
     */
    private final SoftReference<AdNativeManager> managerReference;

    RetryTask(AdNativeManager manager) {
        this.managerReference = new SoftReference<AdNativeManager>(manager);
    }

    @Override
    public void run() {
        AdNativeManager manager = managerReference.get();
        // Returns quietly when the manager is gone, has no scheduler, or the scheduler is shut
        // down, since a shut-down executor would reject the new task.
        if (manager == null || manager.scheduler == null || manager.scheduler.isShutdown()) {
            return;
        }
        // A delay of 0 runs the refresh as soon as a scheduler thread is free.
        manager.scheduler.schedule(new ConfigRefreshTask(manager, manager, manager.keyAdView),
                0, TimeUnit.SECONDS);
    }
}
