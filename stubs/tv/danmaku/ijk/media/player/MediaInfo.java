// Plain stand-in for the ijkplayer library (tv.danmaku.ijk): a holder for the name of the
// player engine in use.
package tv.danmaku.ijk.media.player;

/**
 * Lacks the real class's decoder and metadata fields.
 */
public class MediaInfo {

    public String mMediaPlayerName;
}
