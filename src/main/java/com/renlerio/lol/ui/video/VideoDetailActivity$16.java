/*
 * Negative button of the non-Wi-Fi dialog: keeps the player paused, as the receiver left it, and
 * does nothing when no player exists.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;

class VideoDetailActivity$16 implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$16(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.videoView != null)
            activity.videoView.pause();
    }
}
