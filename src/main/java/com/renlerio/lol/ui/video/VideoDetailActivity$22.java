/*
 * Ad listener set on the interstitial manager in onCreate. Each ad event resumes the player if it
 * exists; onDestroy clears this listener.
 */
package com.renlerio.lol.ui.video;

import com.lib.basic.ad.AdListener;

class VideoDetailActivity$22 implements AdListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$22(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdEvent() {
        if (activity.videoView != null)
            activity.videoView.start();
    }
}
