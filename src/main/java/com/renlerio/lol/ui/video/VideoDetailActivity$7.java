/*
 * Keeps videoWidth and videoHeight current when the frame size changes, so toggleOrientation and
 * goBack can treat videos taller than wide as portrait. The sample aspect values are not stored.
 */
package com.renlerio.lol.ui.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoDetailActivity$7 implements IMediaPlayer.OnVideoSizeChangedListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$7(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer imediaplayer, int width, int height, int sarNum, int sarDen) {
        activity.videoHeight = height;
        activity.videoWidth = width;
    }
}
