/*
 * Loads the saved favourites off the main thread. If the fragment is still alive and the task was
 * not cancelled, it ends the refresh and the progress dialog and replaces the adapter's rows with
 * the result.
 */
package com.renlerio.lol.ui.video;

import com.renlerio.lol.manager.AsyncHelper;

import java.util.List;

class VideoListFragment$2 extends AsyncHelper {
    final VideoListFragment fragment;

    VideoListFragment$2(VideoListFragment listFragment) {
        fragment = listFragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The favourites are read from the local database off the main thread.
        return VideoListFragment.queryFavList();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (fragment.isDestroyed || isCancelled()) {
            return;
        }
        fragment.pullListView.onRefreshComplete();
        fragment.hideProgressDialog();
        // Favourites are one whole list: it replaces the rows (null means none saved).
        fragment.adapter.lastPosition = -1;
        fragment.adapter.items.clear();
        if (result != null) {
            fragment.adapter.items.addAll((List) result);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
