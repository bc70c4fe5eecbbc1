/*
 * Neutral button of the low-storage dialog in playVideo: closes the dialog and starts the download
 * of the captured URL despite the small free space.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;

class VideoDetailActivity$18 implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;
    final String videoUrl;

    VideoDetailActivity$18(VideoDetailActivity activity, String s) {
        this.activity = activity;
        videoUrl = s;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.startDownload(videoUrl);
    }
}
