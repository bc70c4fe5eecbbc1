// Plain stand-in for the ad-mediation SDK's rotate task: posted on the main looper, it runs the
// manager's handle() for the ration already chosen.
package com.galribex.natives;

import java.lang.ref.SoftReference;

final class RotateTask implements Runnable {

    /**
     * A SoftReference, so a queued rotation does not keep the manager alive.
     */
    private final SoftReference<AdNativeManager> managerReference;

    RotateTask(AdNativeManager manager) {
        this.managerReference = new SoftReference<AdNativeManager>(manager);
    }

    @Override
    public void run() {
        AdNativeManager manager = managerReference.get();
        if (manager != null) {
            // Runs handle() on the thread that runs this task. If the manager was already
            // collected, nothing happens.
            manager.handle();
        }
    }
}
