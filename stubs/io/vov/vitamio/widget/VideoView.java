// Plain stand-in for the Vitamio library (io.vov.vitamio): the video view. It draws nothing and
// decodes nothing; it drives the stand-in MediaPlayer so the app sees honest state (uri, playing
// flag, seek position) and gets onPrepared on the main looper after a uri is set or the view is
// resumed after stopPlayback.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /** start() before onPrepared: playback begins once prepared. */
    private boolean startWhenPrepared;
    private int bufferPercentage;
    private MediaController mediaController;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    public void setMediaController(MediaController controller) {
        // The controller is only stored: it is never attached to this view, shown, or given this
        // view as its player, unlike Vitamio, whose VideoView attaches it and shows it on touch.
        mediaController = controller;
    }

    private void openVideo() {
        releasePlayer();
        if (uri == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer(getContext());
        // The view's listener fields are read when each event arrives, so listeners set after
        // setVideoURI still receive it.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaPlayer != mp) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (startWhenPrepared && mediaPlayer == mp) {
                    startWhenPrepared = false;
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        player.setDisplay(getHolder());
        try {
            player.setDataSource(uri.toString());
        } catch (IOException e) {
            // A failed data source is only printed and dropped, so no error listener hears of it
            // and onPrepared never comes, unlike Vitamio's VideoView, which reports the failure
            // through its OnErrorListener.
            e.printStackTrace();
            player.release();
            return;
        }
        mediaPlayer = player;
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /** Reopens the last uri if playback was stopped; otherwise nothing changes. */
    public void resume() {
        if (mediaPlayer == null && uri != null) {
            openVideo();
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        releasePlayer();
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /** Width divided by height of the video, or 0 while the size is unknown (always here). */
    public float getVideoAspectRatio() {
        if (mediaPlayer == null) {
            return 0f;
        }
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        return (width > 0 && height > 0) ? (float) width / height : 0f;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
        bufferPercentage = 0;
    }
}
