// Plain stand-in for the ijkplayer library (tv.danmaku.ijk): the native library loader type.
// The app only passes null where one is expected, so it declares nothing.
package tv.danmaku.ijk.media.player;

/**
 * Empty, unlike ijkplayer's loader, which declares loadLibrary.
 */
public interface IjkLibLoader {
}
