/*
 * Handles resolution spinner selections. A position different from selectedResolution is stored,
 * and playMode becomes 2 so the new URL replaces and restarts playback. The matching label then
 * goes to selectVideoType. An empty result means the URL is still being fetched, so the spinner is
 * disabled until $21$1 enables it again. Positions other than 0, 1 and 2 are stored but start
 * nothing.
 */
package com.renlerio.lol.ui.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.renlerio.xsyx_yxlm.R;

class VideoDetailActivity$24 implements AdapterView.OnItemSelectedListener {
    final VideoDetailActivity activity;

    VideoDetailActivity$24(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Reselecting the current position is ignored. onCreate selects position 2, which equals
        // the initial selectedResolution, so that first selection starts no load.
        if (i != activity.selectedResolution) {
            activity.selectedResolution = i;
            switch (i) {
                default:
                    break;

                case 0:
                    activity.playMode = 2;
                    String s = activity.getString(R.string.flv);
                    if (TextUtils.isEmpty(activity.selectVideoType(s)))
                        activity.resolutionSpinner.setEnabled(false);
                    break;

                case 1:
                    activity.playMode = 2;
                    String s1 = activity.getString(R.string.mp4);
                    if (TextUtils.isEmpty(activity.selectVideoType(s1)))
                        activity.resolutionSpinner.setEnabled(false);
                    break;

                case 2:
                    activity.playMode = 2;
                    String s2 = activity.getString(R.string.hd2);
                    if (TextUtils.isEmpty(activity.selectVideoType(s2)))
                        activity.resolutionSpinner.setEnabled(false);
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
