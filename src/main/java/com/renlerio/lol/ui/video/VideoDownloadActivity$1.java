/*
 * Listener for the cancel button of the delete-video dialog; it keeps the activity but does
 * nothing on click.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;

class VideoDownloadActivity$1 implements DialogInterface.OnClickListener {
    final VideoDownloadActivity activity;

    VideoDownloadActivity$1(VideoDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // "取消" keeps the video; the dialog closes by itself.
    }
}
