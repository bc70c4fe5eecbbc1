/*
 * Player info handler that makes the resolution spinner visible when info code 3 arrives; 0 is
 * View.VISIBLE. Other codes change nothing, and returning false leaves the event unconsumed.
 */
package com.renlerio.lol.ui.video;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoDetailActivity$4 implements IMediaPlayer.OnInfoListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$4(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(IMediaPlayer imediaplayer, int i, int j) {
        if (i == 3)
            activity.resolutionSpinner.setVisibility(0);
        (new StringBuilder("oninfo_")).append(i).append("_").append(j).append("_")
                .append(imediaplayer.getMediaInfo().mMediaPlayerName);
        return false;
    }
}
