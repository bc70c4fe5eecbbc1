/*
 * Completion listener installed on the player in onCreate; its handler is empty, so reaching the
 * end of a video changes no activity state.
 */
package com.renlerio.lol.ui.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoDetailActivity$2 implements IMediaPlayer.OnCompletionListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$2(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(IMediaPlayer imediaplayer) {
    }
}
