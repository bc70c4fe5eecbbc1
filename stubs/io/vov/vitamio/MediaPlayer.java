// Plain stand-in for the Vitamio library (io.vov.vitamio): the media player. Vitamio's native
// engine is not part of this build, so nothing is decoded; the player keeps honest state
// (data source, playing flag, seek position) and reports onPrepared on the main looper after
// prepareAsync.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String dataSource;
    private boolean playing;
    private long position;
    /** Raised by reset and release so that a pending onPrepared from before is dropped. */
    private int generation;

    private SurfaceHolder display;
    private boolean screenOnWhilePlaying;
    private long bufferSize;
    private float playbackSpeed = 1.0f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnTimedTextListener onTimedTextListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    public MediaPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
        playing = false;
        position = 0;
    }

    /** Posts onPrepared to the main looper if a prepared listener is set. */
    public void prepareAsync() {
        if (onPreparedListener == null) {
            return;
        }
        // This stub never fails and skips the callback when no listener is set at call time.
        // Vitamio instead prepares the source in the background and can report onError.
        final int expected = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == expected && onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        // Only a flag here: the position never advances and onCompletion never fires, unlike
        // Vitamio, which plays the source.
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        generation++;
        dataSource = null;
        playing = false;
        position = 0;
    }

    public void release() {
        reset();
        display = null;
    }

    public void seekTo(long msec) {
        // The position changes at once and onSeekComplete is never called, while Vitamio seeks in
        // the background and then calls that listener.
        position = msec;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        // Always 0 here; Vitamio returns the length of the prepared source.
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isLooping() {
        return false;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public void setBufferSize(long bufSize) {
        bufferSize = bufSize;
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    /** There is no audio track without the native engine; the position is always 0. */
    public long audioTrackInit() {
        return 0;
    }

    public void audioInitedOk(long position) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnTimedTextListener {
        void onTimedText(String text);

        void onTimedTextUpdate(byte[] pixels, int width, int height);
    }
}
