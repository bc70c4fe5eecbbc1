// Plain stand-in for the Vitamio library (io.vov.vitamio): the media controller view. It is a
// plain bar holding a file-name label and a seek bar the app can reach through getSeekBar().
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MediaController extends FrameLayout {

    private final TextView fileNameView;
    private final SeekBar seekBar;

    public MediaController(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);

        fileNameView = new TextView(context);
        bar.addView(fileNameView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        // The seek bar gets no listener and no player here, so moving it seeks nothing; Vitamio's
        // controller moves playback with it through MediaPlayerControl.seekTo.
        seekBar.setMax(1000);
        bar.addView(seekBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setFileName(String name) {
        fileNameView.setText(name);
    }

    /** The seek bar owned by this controller (a child of this view). */
    public SeekBar getSeekBar() {
        return seekBar;
    }

    /** Playback controls a controller can drive. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();
    }
}
