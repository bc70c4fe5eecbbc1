/*
 * Handles one page of comments from loadComments and always stops the refresh indicator first. On
 * the first non-null list it creates the adapter, sets its comment type, target id and Glide
 * request manager, and attaches it to the list. Later lists replace the data on page 1 and are
 * appended on other pages. A null list leaves the adapter as it was.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.ui.global.CommentaryListAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

class VideoDetailActivity$8 extends CommentaryListUICallBack {
    final VideoDetailActivity activity;

    VideoDetailActivity$8(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(List<Commentary> list) {
        activity.ptrLV.onRefreshComplete();
        if (list != null)
            if (activity.commentAdapter == null) {
                activity.commentAdapter = new CommentaryListAdapter(activity, list);
                activity.commentAdapter.commentType = 10;
                activity.commentAdapter.targetId = activity.videoId;
                activity.commentAdapter.requestManager = Glide.with(activity);
                activity.commentListView.setAdapter(activity.commentAdapter);
            } else {
                // pageNum is read when the response arrives, so a refresh or scroll that changed
                // it meanwhile decides between replace and append.
                switch (activity.pageNum) {
                    case 1:
                        activity.commentAdapter.replaceData(list);
                        break;

                    default:
                        activity.commentAdapter.addData(list);
                        break;
                }
            }
    }
}
