/*
 * Runs on the UI thread once a URL lookup ends. It re-enables the resolution spinner, hides the
 * progress dialog, and caches the URL under its type. It plays the URL through playVideo, which
 * may download instead when needDownload is set, or shows an error toast when no URL arrived. It
 * ends by clearing isLoadingUrl so selectVideoType can start another lookup.
 */
package com.renlerio.lol.ui.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.R;

class VideoDetailActivity$21$1 implements Runnable {
    final VideoDetailActivity$21 listener;
    final Bundle bundle;

    VideoDetailActivity$21$1(VideoDetailActivity$21 listener, Bundle bundle) {
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        VideoDetailActivity activity = listener.activity;
        activity.resolutionSpinner.setEnabled(true);
        activity.hideProgressDialog();
        String s = null;
        if (bundle != null) {
            s = bundle.getString("url");
            String s1 = bundle.getString("videoType");
            (new StringBuilder("video_url_")).append(s1).append("_").append(s);
            // Only a pair with both type and URL non-empty is cached, so the next selectVideoType
            // for that type plays at once without a new request.
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1))
                activity.urlCache.put(s1, s);
            if (!TextUtils.isEmpty(s))
                activity.playVideo(s);
        }
        if (TextUtils.isEmpty(s))
            activity.showToast(activity.getString(R.string.loading_videourl_error));
        activity.isLoadingUrl = false;
    }
}
