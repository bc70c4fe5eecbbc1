/*
 * Streams a video reply through VideoParser into a list of Video objects and passes it to
 * onVideosLoaded for subclasses to handle.
 */
package com.renlerio.lol.request;

import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.bean.VideoParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

public class VideoListUICallback extends XSUICallback {
    private static List<Video> parseVideos(String result) {
        final VideoParser videoParser = new VideoParser();
        final JsonReader reader = new JsonReader(new StringReader(result));
        List<Video> videos = null;
        try {
            // An IOException while parsing leaves the result null.
            videos = videoParser.parseJsonRoot(reader, null);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return videos;
    }

    public void onVideosLoaded(List<Video> videos) {

    }

    @Override
    public final Object parseResult(String result) {
        return parseVideos(result);
    }

    @Override
    public void onResult(Object parseResult) {
        onVideosLoaded((List<Video>) parseResult);
    }
}
