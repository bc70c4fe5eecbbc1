/*
 * Runs when the player is prepared. It records the video size for toggleOrientation and goBack,
 * restores a saved position for this videoId from ShareDataUtil, and hides the loading dialog. It
 * seeks only when the stream reports a positive duration, videoId is non-empty, and the stored
 * position is above zero.
 */
package com.renlerio.lol.ui.video;

import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoDetailActivity$5 implements IMediaPlayer.OnPreparedListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$5(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(IMediaPlayer imediaplayer) {
        activity.videoHeight = imediaplayer.getVideoHeight();
        activity.videoWidth = imediaplayer.getVideoWidth();
        (new StringBuilder("onPrepared_")).append(imediaplayer.getVideoWidth()).append("_")
                .append(imediaplayer.getVideoHeight());
        if (imediaplayer != null && imediaplayer.getDuration() > 0L && !TextUtils.isEmpty(activity.videoId)) {
            ShareDataUtil util = activity.shareDataUtil;
            String id = activity.videoId;
            long l;
            if (TextUtils.isEmpty(id)) {
                l = 0L;
            } else {
                l = util.getVideoProgress(id);
            }
            // A stored position of 0 leaves playback at the start; for example, a saved 45000
            // seeks the new stream to that point.
            if (l > 0L)
                imediaplayer.seekTo(l);
        }
        activity.hideProgressDialog();
    }
}
