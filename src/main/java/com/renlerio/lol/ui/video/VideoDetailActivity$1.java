/*
 * Bridges media controller actions to the activity. Code 102 shows the interstitial ad and then
 * starts loading the next one, code 200 switches layout through toggleOrientation, and any other
 * code is ignored.
 */
package com.renlerio.lol.ui.video;

import com.lib.basic.base.BaseMediaController;

class VideoDetailActivity$1 implements BaseMediaController.MediaControllerAction {
    final VideoDetailActivity activity;

    VideoDetailActivity$1(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onControllerAction(int i) {
        switch (i) {
            case 102:
                // The ad manager is created in onCreate, so this check only matters for actions
                // that arrive before that or after it is cleared.
                if (activity.interAdMgr != null) {
                    activity.interAdMgr.showAD();
                    activity.interAdMgr.loadAD();
                }
                break;
            case 200:
                activity.toggleOrientation();
                break;
        }
    }
}
