// Plain stand-in for the ad-mediation SDK's retry task for a missing network: run on the
// manager's scheduler, it rotates to the next priority ration (rotatePriAd).
package com.galribex.natives;

import java.lang.ref.SoftReference;

final class NetworkRetryTask implements Runnable {

    /**
     * The SoftReference lets the manager be collected while this task waits on the scheduler. The
     * task then does nothing.
     */
    private final SoftReference<AdNativeManager> managerReference;

    NetworkRetryTask(AdNativeManager manager) {
        this.managerReference = new SoftReference<AdNativeManager>(manager);
    }

    @Override
    public void run() {
        AdNativeManager manager = managerReference.get();
        // Rotates only while the manager is alive and still has a config manager.
        if (manager != null && manager.adNativeConfigManager != null) {
            manager.rotatePriAd();
        }
    }
}
