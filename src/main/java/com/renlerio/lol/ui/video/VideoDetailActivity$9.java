/*
 * Handles the answer to sendReply. A non-null result always shows the server message. On success
 * it clears the preference stored under commentTargetId plus _review, and when the list is on page
 * 1 or below it reloads the comments so the new entry appears. A null result shows nothing.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResultUICallback;

class VideoDetailActivity$9 extends NetResultUICallback {
    final VideoDetailActivity activity;

    VideoDetailActivity$9(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object obj) {
        NetResult netresult = (NetResult) obj;
        if (netresult != null) {
            activity.showToast(netresult.msg);
            if (netresult.isSuccess()) {
                AppManager.getInstance().getPreferences().edit()
                        .putString(activity.commentTargetId + "_review", null).commit();
                if (activity.pageNum <= 1)
                    activity.loadComments(activity.videoId);
            }
        }
    }
}
