/*
 * Positive button of the non-Wi-Fi dialog: resumes the player that the receiver paused, and does
 * nothing when no player exists.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;

class VideoDetailActivity$17 implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$17(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.videoView != null)
            activity.videoView.start();
    }
}
