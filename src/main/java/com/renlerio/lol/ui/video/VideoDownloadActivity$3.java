/*
 * Times the download list's refresh as one countdown whose end reloads the list through the
 * activity's loader.
 */
package com.renlerio.lol.ui.video;

import android.os.CountDownTimer;

/**
 * One-second wait started by every onLoadFinished; when it ends the list is loaded again, whose
 * result starts the wait again. onPause cancels it, which ends the loop until onResume reloads.
 */
class VideoDownloadActivity$3 extends CountDownTimer {
    final VideoDownloadActivity activity;

    VideoDownloadActivity$3(VideoDownloadActivity activity) {
        // Length and interval are both 1000 ms, so onTick does nothing useful and only onFinish
        // matters.
        super(1000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A screen in the background is not reloaded; onResume forces the next load.
        if (!activity.paused && activity.loader != null) {
            activity.loader.forceLoad();
        }
    }
}
