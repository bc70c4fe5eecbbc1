/*
 * Reacts to connectivity broadcasts while the activity is between onResume, where the receiver is
 * registered, and onPause, where it is unregistered. When Wi-Fi is lost it pauses playback. For a
 * source that is not a local file it then shows a no-network toast, or, if a connection is up or
 * coming up, a dialog whose positive button resumes playback ($17) and whose negative button keeps
 * it paused ($16). While on Wi-Fi it does nothing.
 */
package com.renlerio.lol.ui.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;

class VideoDetailActivity$15 extends BroadcastReceiver {
    final VideoDetailActivity activity;

    VideoDetailActivity$15(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // flag stays false when there is no active network, which leads to the no-network toast.
        boolean flag = false;
        activity.isWifi = AppManager.getInstance().isWifi();
        if (!activity.isWifi) {
            if (activity.videoView != null)
                activity.videoView.pause();
            // URLs starting with file play from storage and skip the prompt; an empty
            // onlineVideoUrl means a streamed source and goes through the network check.
            if (TextUtils.isEmpty(activity.onlineVideoUrl) || !activity.onlineVideoUrl.startsWith("file")) {
                ConnectivityManager connectivitymanager = (ConnectivityManager) AppManager.getInstance().context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
                if (networkinfo != null)
                    flag = networkinfo.isConnectedOrConnecting();
                if (!flag) {
                    activity.showToast(activity.getString(R.string.error_not_net));
                } else {
                    activity.isWifi = AppManager.getInstance().isWifi();
                    if (!activity.isWifi)
                        new AlertDialog.Builder(activity).setMessage("\u68C0\u6D4B\u5230\u5F53\u524D\u4E0D\u662FWIFI\u7F51\u7EDC\uFF0C\u7EE7\u7EED\u89C2\u770B\u89C6\u9891\uFF1F")
                                .setPositiveButton("\u7EE7\u7EED", new VideoDetailActivity$17(activity))
                                .setNegativeButton("\u6682\u505C", new VideoDetailActivity$16(activity))
                                .create().show();
                }
            }
        }
    }
}
