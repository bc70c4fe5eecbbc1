/*
 * Review dialog shown by showReviewDialog. After the normal dismissal it starts the 500 ms timer
 * in $13, which then hides the soft keyboard from whichever view has focus.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;

import com.renlerio.lol.ui.global.ReviewDialog;

public class VideoDetailActivity$11 extends ReviewDialog {
    final VideoDetailActivity activity;

    VideoDetailActivity$11(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        super.onDismiss(dialoginterface);
        new VideoDetailActivity$13(activity).start();
    }
}
