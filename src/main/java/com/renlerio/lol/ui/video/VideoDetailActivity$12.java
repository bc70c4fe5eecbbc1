/*
 * Receives the text typed in the review dialog as a Message with a content string and forwards
 * non-empty text to sendReply; empty or missing content is dropped.
 */
package com.renlerio.lol.ui.video;

import android.os.Message;
import android.text.TextUtils;

import com.lib.basic.handler.CallBackHandler;

class VideoDetailActivity$12 implements CallBackHandler {
    final VideoDetailActivity activity;

    VideoDetailActivity$12(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleCallBack(Message message) {
        String s = message.getData().getString("content");
        if (!TextUtils.isEmpty(s))
            activity.sendReply(s);
        // The message is recycled here, so nothing may read it after this handler returns.
        message.recycle();
    }
}
