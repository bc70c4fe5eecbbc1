/*
 * Reads live-video JSON answers token by token with Gson's JsonReader into VideoIndexData, Video
 * and Section beans. Each public parser peeks at the first token, takes an object (or, for the
 * list answers, a bare array as well), and turns IOException, IllegalStateException and
 * NumberFormatException into a null result. readVideos and readSections are shared by the index
 * and list parsers, and NoteDataHandler reads the leaf strings and ints. The reader must be placed
 * at the start of the answer's value, and each parser consumes exactly that one value.
 */
package com.renlerio.lol.ui.lv;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.renlerio.lol.handler.NoteDataHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream parsers of the live-video answers:
 * getAppIndexData {title, url, text, total, videos:[...]}, livesearch and operateappLives
 * {videos:[...]}, gamelivedata {sections:[...]}. A video is {id, title, coverUrl, siteUrl,
 * subtitleStart, subtitleEnd, label, altLabel, count, marked}, a section {id, name, description,
 * url, iconUrl, count}; unknown keys are skipped. Malformed JSON gives null, which the fragments
 * report as an error.
 */
public class LVHandler {

    /**
     * The index feed, or null when the answer cannot be read.
     */
    public VideoIndexData parseIndexData(JsonReader reader) {
        try {
            // A top-level value that is not an object is skipped and reads as unreadable.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                reader.skipValue();
                return null;
            }
            VideoIndexData data = new VideoIndexData();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Every branch consumes exactly one value. Without skipValue in the default
                // branch, the next nextName would meet that value and throw IllegalStateException.
                switch (name) {
                    case "title":
                        data.title = NoteDataHandler.readString(reader);
                        break;
                    case "url":
                        data.url = NoteDataHandler.readString(reader);
                        break;
                    case "text":
                        data.text = NoteDataHandler.readString(reader);
                        break;
                    case "total":
                        data.total = NoteDataHandler.readInt(reader, 0);
                        break;
                    case "videos":
                        data.videos = readVideos(reader);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // videos is never null in the result, even when the answer has no "videos" key.
            if (data.videos == null) data.videos = new ArrayList<Video>(0);
            return data;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The videos of a livesearch answer (may be empty), or null when it cannot be read.
     */
    public List<Video> parseSearchVideos(JsonReader reader) {
        // Uses the same shape and rules as parseLiveVideos; both go through parseVideoRoot.
        return parseVideoRoot(reader);
    }

    /**
     * The videos of an operateappLives answer, in a modifiable list (the caller filters it in
     * place), or null when it cannot be read.
     */
    public List<Video> parseLiveVideos(JsonReader reader) {
        // readVideos always builds a new ArrayList, so the caller may remove entries from it.
        return parseVideoRoot(reader);
    }

    /**
     * The sections of a gamelivedata answer (may be empty), or null when it cannot be read.
     */
    public static List<Section> parseSections(JsonReader reader) {
        try {
            List<Section> sections = null;
            JsonToken token = reader.peek();
            // A bare array is taken as the sections list itself.
            if (token == JsonToken.BEGIN_ARRAY) {
                return readSections(reader);
            } else if (token != JsonToken.BEGIN_OBJECT) {
                reader.skipValue();
                return null;
            }
            reader.beginObject();
            while (reader.hasNext()) {
                // Should "sections" appear twice, the later array replaces the earlier one.
                if ("sections".equals(reader.nextName())) {
                    sections = readSections(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            // An object without "sections" gives an empty list, so null only ever means the answer
            // could not be read.
            return sections != null ? sections : new ArrayList<Section>(0);
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** {videos:[...]} or a bare array of videos. */
    private List<Video> parseVideoRoot(JsonReader reader) {
        try {
            List<Video> videos = null;
            JsonToken token = reader.peek();
            // A bare array is taken as the videos list itself.
            if (token == JsonToken.BEGIN_ARRAY) {
                return readVideos(reader);
            } else if (token != JsonToken.BEGIN_OBJECT) {
                reader.skipValue();
                return null;
            }
            reader.beginObject();
            while (reader.hasNext()) {
                if ("videos".equals(reader.nextName())) {
                    videos = readVideos(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            // As with sections, an empty list means nothing was found and null means the answer
            // could not be read.
            return videos != null ? videos : new ArrayList<Video>(0);
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** An array of video objects; a null or non-array value gives an empty list. */
    private static List<Video> readVideos(JsonReader reader) throws IOException {
        List<Video> videos = new ArrayList<Video>();
        // A null, string or object in place of the array is skipped and gives an empty list, not
        // an error.
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            reader.skipValue();
            return videos;
        }
        reader.beginArray();
        while (reader.hasNext()) {
            // Entries that are not objects are skipped, so [null,{...}] yields one video.
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                videos.add(readVideo(reader));
            } else {
                reader.skipValue();
            }
        }
        reader.endArray();
        return videos;
    }

    private static Video readVideo(JsonReader reader) throws IOException {
        Video video = new Video();
        // readVideos has already checked for BEGIN_OBJECT, so beginObject here cannot meet another
        // token.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    video.id = NoteDataHandler.readString(reader);
                    break;
                case "title":
                    video.title = NoteDataHandler.readString(reader);
                    break;
                case "label":
                    video.label = NoteDataHandler.readString(reader);
                    break;
                case "altLabel":
                    video.altLabel = NoteDataHandler.readString(reader);
                    break;
                case "siteUrl":
                    video.siteUrl = NoteDataHandler.readString(reader);
                    break;
                case "coverUrl":
                    video.coverUrl = NoteDataHandler.readString(reader);
                    break;
                case "subtitleStart":
                    video.subtitleStart = NoteDataHandler.readString(reader);
                    break;
                case "subtitleEnd":
                    video.subtitleEnd = NoteDataHandler.readString(reader);
                    break;
                case "count":
                    // A missing count stays at the field's default; a count that is present but
                    // cannot be read gives 0.
                    video.count = NoteDataHandler.readInt(reader, 0);
                    break;
                case "marked":
                    // marked accepts several spellings; see readFlag.
                    video.marked = readFlag(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return video;
    }

    /** An array of section objects; a null or non-array value gives an empty list. */
    private static List<Section> readSections(JsonReader reader) throws IOException {
        List<Section> sections = new ArrayList<Section>();
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            reader.skipValue();
            return sections;
        }
        reader.beginArray();
        while (reader.hasNext()) {
            // Non-object entries are skipped here too, so one bad entry does not lose the whole
            // list.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                reader.skipValue();
                continue;
            }
            Section section = new Section();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        section.id = NoteDataHandler.readString(reader);
                        break;
                    case "name":
                        section.name = NoteDataHandler.readString(reader);
                        break;
                    case "description":
                        section.description = NoteDataHandler.readString(reader);
                        break;
                    case "url":
                        section.url = NoteDataHandler.readString(reader);
                        break;
                    case "iconUrl":
                        section.iconUrl = NoteDataHandler.readString(reader);
                        break;
                    case "count":
                        section.count = NoteDataHandler.readInt(reader, 0);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // A section is added only after its whole object has been read.
            sections.add(section);
        }
        reader.endArray();
        return sections;
    }

    /** true, "true" or a number other than 0. */
    private static boolean readFlag(JsonReader reader) throws IOException {
        String value = NoteDataHandler.readString(reader);
        // A missing or null value reads as not set.
        if (value == null) return false;
        value = value.trim();
        // After trimming, "1" and "yes" give true, while "0", "false", "FALSE" and the empty
        // string give false; " 0 " trims to "0" and gives false.
        return "true".equalsIgnoreCase(value) || (!value.isEmpty() && !"0".equals(value) && !"false".equalsIgnoreCase(value));
    }
}
