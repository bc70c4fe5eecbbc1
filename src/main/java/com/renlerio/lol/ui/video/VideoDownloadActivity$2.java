/*
 * Listener for the confirm button of the delete dialog: it removes the download task of one video,
 * then reloads the list at once.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;

import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;

class VideoDownloadActivity$2 implements DialogInterface.OnClickListener {
    final VideoDownloadActivity activity;
    /**
     * The video whose task and rows are removed; fixed when the dialog is built.
     */
    final int videoId;

    VideoDownloadActivity$2(VideoDownloadActivity activity, int videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Stops the task and deletes the main row and its segment rows; downloaded files stay on
        // disk.
        VideoDownloadMaster.getInstance().deleteTaskDB(videoId);
        // Reloads at once so the deleted row leaves the list without waiting for the timer.
        if (activity.loader != null) {
            activity.loader.forceLoad();
        }
    }
}
