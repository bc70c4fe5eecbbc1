/*
 * Builds a shorter copy of a video's local playlist that holds only the leading run of finished
 * segments, then starts playback of that copy. playLocalVideo finds the playlist file from the
 * video's URI and asks downloadedSegments for the FILE_PATH of every finished segment row.
 * writePartPlaylist then writes <id>_part_m3u8 next to the playlist. When anything fails, or no
 * segment is ready yet, playVideo receives null.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renlerio.lol.bean.Video;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.xsyx_yxlm.db.VideoDao;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

/**
 * Plays the part of an unfinished download that is already on disk: the local playlist written
 * by VideoDownloadTask is cut after the last segment in a row that has finished (status 2), and
 * the cut copy is handed to VideoDownloadActivity.playVideo, which opens VideoDetailActivity.
 */
class VideoDownloadActivity$4 {
    final VideoDownloadActivity activity;
    final Context context;

    VideoDownloadActivity$4(VideoDownloadActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * @param db the caller's main database; the download rows live in VideoDao's own file, so
     *           the segments are looked up there
     * @param video id, title and the file URI of the local playlist (FILE_PATH of the main row)
     */
    void playLocalVideo(SQLManager db, Video video) {
        Video part = null;
        if (video != null && !TextUtils.isEmpty(video.m3u8Url)) {
            String path = Uri.parse(video.m3u8Url).getPath();
            File playlist = new File(TextUtils.isEmpty(path) ? video.m3u8Url : path);
            // Written next to the playlist and overwritten on each play, so each video has one
            // part copy.
            File partFile = new File(playlist.getParentFile(), video.id + "_part_m3u8");
            // With no finished segment, part stays null and playVideo shows the
            // not-enough-download toast.
            if (playlist.isFile() && writePartPlaylist(playlist, partFile, downloadedSegments(video.id)) > 0) {
                part = new Video();
                part.id = video.id;
                part.title = video.title;
                part.m3u8Url = Uri.fromFile(partFile).toString();
            }
        }
        // Called in every case; a null part is what playVideo gets when nothing can be played.
        VideoDownloadActivity.playVideo(activity, part);
    }

    /** FILE_PATH values (file URIs, as written in the local playlist) of finished segments. */
    private static HashSet<String> downloadedSegments(int videoId) {
        HashSet<String> paths = new HashSet<String>();
        // Segment rows carry TITLE "segment" and the video's id, and only those with STATUE 2
        // count.
        Cursor cursor = VideoDownloadMaster.getInstance().getVideoDao().query(
                new String[]{VideoDao.VideoEnum.FILE_PATH.str},
                VideoDao.VideoEnum.VIDEO_ID.str + "=? AND " + VideoDao.VideoEnum.TITLE.str
                        + "=? AND " + VideoDao.VideoEnum.STATUE.str + "=?",
                new String[]{String.valueOf(videoId), "segment", "2"});
        try {
            while (cursor.moveToNext()) {
                // These paths are later matched against trimmed playlist lines exactly, so a path
                // counts only if its text equals the line.
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    /**
     * Copies the header tags and the segments up to the first one not yet downloaded, then ends
     * the list with #EXT-X-ENDLIST so the player treats it as a complete video.
     *
     * @return the number of segments written, 0 on a read or write error
     */
    private static int writePartPlaylist(File playlist, File partFile, HashSet<String> downloaded) {
        StringBuilder out = new StringBuilder();
        StringBuilder pendingTags = new StringBuilder();
        int segments = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(playlist));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and any existing end tag are dropped, and one end tag is added after
                // the cut.
                if (line.length() == 0 || line.startsWith("#EXT-X-ENDLIST")) {
                    continue;
                }
                if (line.startsWith("#")) {
                    // Tags before the first segment are the header; later ones (#EXTINF...)
                    // belong to the segment that follows them.
                    if (segments == 0 && !line.startsWith("#EXTINF")) {
                        out.append(line).append('\n');
                    } else {
                        pendingTags.append(line).append('\n');
                    }
                } else if (downloaded.contains(line)) {
                    // A line that is not a tag is a segment URI; it is kept together with the tags
                    // gathered just before it.
                    out.append(pendingTags).append(line).append('\n');
                    pendingTags.setLength(0);
                    segments++;
                } else {
                    // The first unfinished segment ends the copy even when later ones are done, so
                    // the copy has no gap. Example: with A, B and D finished but C not, the copy
                    // holds A and B and segments is 2.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // No finished leading segment means nothing is written, and 0 leaves the caller with a
        // null part.
        if (segments == 0) {
            return 0;
        }
        // Tags gathered after the last kept segment are left out, and the end tag follows that
        // segment directly.
        out.append("#EXT-X-ENDLIST\n");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(partFile);
            // The copy is written as UTF-8 and replaces any earlier part file.
            fos.write(out.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return segments;
    }
}
