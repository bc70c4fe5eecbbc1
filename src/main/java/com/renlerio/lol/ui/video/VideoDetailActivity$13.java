/*
 * One-shot 500 ms countdown, started when the review dialog is dismissed, that hides the soft
 * keyboard when it finishes. The tick interval equals the total time, and ticks are ignored. Focus
 * is read only at the end, and nothing happens if no view holds focus then.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class VideoDetailActivity$13 extends CountDownTimer {
    final VideoDetailActivity activity;

    VideoDetailActivity$13(VideoDetailActivity activity) {
        super(500L, 500L);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onTick(long l) {
    }
}
