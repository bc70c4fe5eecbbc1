// Plain stand-in for the private com.xs.libijkplayer module (a video view on top of ijkplayer).
// The native engine is not rebuilt here: the view decodes nothing, but it keeps an
// IjkMediaPlayer with honest state and reports onPrepared on the main looper after a path is set.
package com.xs.libijkplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IjkMediaPlayer mediaPlayer;
    private XSMediaController mediaController;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener onSizeChangeListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any current player with a new one for this path. If a prepared listener is set,
     * onPrepared is posted to the main looper; it is dropped if the player was replaced or
     * released before it runs.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        final IjkMediaPlayer player = new IjkMediaPlayer();
        player.setDataSource(path);
        mediaPlayer = player;
        if (onPreparedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == player && onPreparedListener != null) {
                        onPreparedListener.onPrepared(player);
                    }
                }
            });
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public void release(boolean clearTargetState) {
        releasePlayer();
    }

    /** There is no background playback service here, so nothing to stop. */
    public void stopBackgroundPlay() {
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /** The current player, or null before setVideoPath and after a release. */
    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaController(XSMediaController controller) {
        mediaController = controller;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        onSizeChangeListener = listener;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
