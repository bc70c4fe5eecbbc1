/*
 * Buffering progress listener installed in onCreate; its handler is empty, so buffer percentages
 * are neither shown nor stored.
 */
package com.renlerio.lol.ui.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoDetailActivity$6 implements IMediaPlayer.OnBufferingUpdateListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$6(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer imediaplayer, int i) {
    }
}
