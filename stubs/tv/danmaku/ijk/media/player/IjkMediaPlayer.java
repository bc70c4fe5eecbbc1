// Plain stand-in for the ijkplayer library (tv.danmaku.ijk): the player. The native engine is
// not part of this build, so nothing is decoded; the object only keeps the state the app reads
// (path, playing flag, seek position). Library loading and profiling are plain no-ops.
package tv.danmaku.ijk.media.player;

/**
 * Position changes only through seekTo and never advances while playing; getDuration,
 * getVideoWidth and getVideoHeight always return 0, and no listener is ever called.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaInfo mediaInfo = new MediaInfo();
    private String dataSource;
    private boolean playing;
    private long position;

    public IjkMediaPlayer() {
        mediaInfo.mMediaPlayerName = "ijkplayer";
    }

    /** No native libraries exist here, so there is nothing to load. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Profiling needs the native engine; this does nothing. */
    public static void native_profileBegin(String libName) {
    }

    public void setDataSource(String path) {
        dataSource = path;
        playing = false;
        position = 0;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        dataSource = null;
        playing = false;
        position = 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
