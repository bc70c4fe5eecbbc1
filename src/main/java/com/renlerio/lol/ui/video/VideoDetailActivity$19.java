/*
 * Negative button of the low-storage dialog: opens MoreActivity instead of downloading. playVideo
 * has already cleared needDownload, so the download is dropped unless the user picks a type again.
 */
package com.renlerio.lol.ui.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlerio.xsyx_yxlm.project.main.MoreActivity;

class VideoDetailActivity$19 implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$19(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(activity, MoreActivity.class);
        activity.startActivity(intent);
    }
}
