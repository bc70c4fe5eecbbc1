/*
 * Connects PlayVideoLocalActivity to ButterKnife: inject finds the view with id videoView and
 * stores it in mVideoView, and reset clears it.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import butterknife.ButterKnife.Finder;

import com.kw.R;

import io.vov.vitamio.widget.VideoView;

public class PlayVideoLocalActivity$$ViewInjector {
    public static void inject(Finder finder, final PlayVideoLocalActivity target, Object source) {
        // findRequiredView fails when the view is absent, and the text names the field in that
        // failure.
        target.mVideoView = (VideoView) finder.findRequiredView(source, R.id.videoView, "field 'mVideoView'");
    }

    public static void reset(PlayVideoLocalActivity target) {
        target.mVideoView = null;
    }
}
