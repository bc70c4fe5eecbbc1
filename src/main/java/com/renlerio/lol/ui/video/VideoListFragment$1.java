/*
 * Receives a loaded page of videos for VideoListFragment. Results that arrive after the fragment
 * is destroyed are ignored. Otherwise it ends the pull refresh, hides the loading dialog, appends
 * the videos and, on the first page, fades in the search header.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.bean.Video;
import com.renlerio.lol.request.VideoListUICallback;

import java.util.List;

class VideoListFragment$1 extends VideoListUICallback {
    final VideoListFragment fragment;

    VideoListFragment$1(VideoListFragment listFragment) {
        super();
        fragment = listFragment;
    }

    @Override
    public final void onVideosLoaded(List<Video> list) {
        // Guards every view access below, since a reply can outlive the fragment.
        if (!fragment.isDestroyed) {
            fragment.pullListView.onRefreshComplete();
            fragment.hideProgressDialog();
            VideoListFragment.addVideos(fragment, list);
            if (fragment.page <= 1)
                VideoListFragment.showHeadView(fragment);
        }
    }
}
