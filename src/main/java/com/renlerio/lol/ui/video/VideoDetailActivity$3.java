/*
 * Player error handler: stops and releases the player, then shows a generic error toast. It
 * returns false, which tells the player the error was not handled here.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.xsyx_yxlm.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoDetailActivity$3 implements IMediaPlayer.OnErrorListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$3(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(IMediaPlayer imediaplayer, int i, int j) {
        (new StringBuilder("onError_")).append(i).append("_").append(j);
        if (activity.videoView != null) {
            activity.videoView.stopPlayback();
            activity.videoView.release(true);
        }
        activity.showToast(activity.getString(R.string.error_happen));
        return false;
    }
}
