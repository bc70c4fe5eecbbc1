// Plain stand-in for the ijkplayer library (tv.danmaku.ijk): the player interface and its
// listener interfaces, limited to the members the app calls or implements.
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer's real IMediaPlayer, this interface does not declare start, pause, release or
 * setDataSource; only IjkMediaPlayer has them.
 */
public interface IMediaPlayer {

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void seekTo(long msec);

    MediaInfo getMediaInfo();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
