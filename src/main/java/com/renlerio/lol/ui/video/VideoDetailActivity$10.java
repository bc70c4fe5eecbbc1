/*
 * Callback for the like or dislike report sent from onPause. It parses nothing and ignores the
 * result, so the activity does not react to the server's answer.
 */
package com.renlerio.lol.ui.video;

import com.lib.basic.http.XSUICallback;

class VideoDetailActivity$10 extends XSUICallback<Object> {
    final VideoDetailActivity activity;

    VideoDetailActivity$10(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object parseResponse(String json) {
        return null;
    }

    @Override
    public final void onResult(Object obj) {
    }
}
