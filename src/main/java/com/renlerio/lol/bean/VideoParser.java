/*
 * Streams video answers from a Gson JsonReader into Video objects. parseJsonRoot walks the root
 * object, enters only an "article" array and calls parseVideo for each object in it. parseVideo
 * maps the server's keys onto Video's own field names through NoteDataHandler's shared readers,
 * which also accept numbers written as strings and null values. The class keeps no state, so one
 * instance can read any number of answers.
 */
package com.renlerio.lol.bean;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.renlerio.lol.handler.NoteDataHandler;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频解析: streams the video lists of Portal/p_list and Portal/p_search, {"article":[video...]},
 * and the single video of Portal/p_detail_video. A video is
 * {id, title, ico, des, datetime, viewnum, url, m3u8, dingnum, cainum}; other keys are skipped.
 * Malformed JSON throws IOException, and values of the wrong shape IllegalStateException or
 * NumberFormatException.
 */
public class VideoParser {

    /**
     * Reads a whole list answer.
     *
     * @param videos the list to fill, or null for a new one
     * @return the filled list; empty when the answer has no "article" array
     */
    public List<Video> parseJsonRoot(JsonReader reader, List<Video> videos) throws IOException {
        // A list from the caller is appended to, not cleared, so passing the list of earlier pages
        // keeps those videos in front. A new LinkedList is made only when none is given.
        if (videos == null) {
            videos = new LinkedList<Video>();
        }
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Any other key, and an "article" value that is not an array, is skipped whole. A
            // second "article" array would be appended as well.
            if ("article".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Elements that are not objects, such as null, are skipped, so one bad entry
                    // does not drop the page.
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        videos.add(parseVideo(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return videos;
    }

    /**
     * Reads one video object.
     */
    public Video parseVideo(JsonReader reader) throws IOException {
        Video video = new Video();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    // readInt gives 0 for a null or empty id, and reads both "12" and 12.0 as 12.
                    video.id = NoteDataHandler.readInt(reader, 0);
                    break;
                case "title":
                    video.title = NoteDataHandler.readString(reader);
                    break;
                case "ico":
                    video.icoUrl = NoteDataHandler.readString(reader);
                    break;
                case "des":
                    video.des = NoteDataHandler.readString(reader);
                    break;
                case "datetime":
                    video.time = NoteDataHandler.readString(reader);
                    break;
                case "viewnum":
                    video.viewNum = NoteDataHandler.readString(reader);
                    break;
                case "url":
                    video.siteUrl = NoteDataHandler.readString(reader);
                    break;
                case "m3u8":
                    video.m3u8Url = NoteDataHandler.readString(reader);
                    break;
                case "dingnum":
                    video.likeNum = NoteDataHandler.readInt(reader, 0);
                    break;
                case "cainum":
                    video.unlikeNum = NoteDataHandler.readInt(reader, 0);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return video;
    }
}
