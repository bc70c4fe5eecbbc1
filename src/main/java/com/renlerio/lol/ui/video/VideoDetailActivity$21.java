/*
 * Listener for VideoUrlHandler results. It hands the bundle to $21$1 through runOnUiThread, so the
 * view updates run on the UI thread whichever thread delivered the result.
 */
package com.renlerio.lol.ui.video;

import android.os.Bundle;
import android.view.View;

import com.renlerio.lol.ui.listener.CallBackListener;

class VideoDetailActivity$21 implements CallBackListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$21(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallBack(View view, Bundle bundle) {
        activity.runOnUiThread(new VideoDetailActivity$21$1(this, bundle));
    }
}
