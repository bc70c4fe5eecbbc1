/*
 * Handles the detail response requested by initData. A video with a positive id replaces the
 * activity's video, its icoUrl becomes picUrl, and a non-empty title is shown in the title bar. A
 * null video or an id of 0 or below leaves all state unchanged.
 */
package com.renlerio.lol.ui.video;

import android.text.TextUtils;

import com.renlerio.lol.bean.Video;
import com.renlerio.lol.request.VideoDetailUICallback;

class VideoDetailActivity$14 extends VideoDetailUICallback {
    final VideoDetailActivity activity;

    VideoDetailActivity$14(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Video video) {
        if (video != null && video.id > 0) {
            activity.video = video;
            activity.picUrl = activity.video.icoUrl;
            if (activity.video != null && !TextUtils.isEmpty(activity.video.title))
                activity.titleTv.setText(activity.video.title);
        }
    }
}
