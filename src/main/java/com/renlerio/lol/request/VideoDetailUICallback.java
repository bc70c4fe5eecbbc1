/*
 * Reads the video-detail answer through Gson's streaming JsonReader into a Video with VideoParser,
 * and closes the reader on every path.
 */
package com.renlerio.lol.request;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.bean.VideoParser;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the answer of Portal/p_detail_video, one video object, with VideoParser. onResult gets
 * null when the request failed or the answer is no video object.
 */
public abstract class VideoDetailUICallback extends XSUICallback<Video> {

    @Override
    public final Video parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(result));
        try {
            // A new VideoParser is made for each answer, so requests share no parser state.
            return new VideoParser().parseVideo(reader);
        } catch (IOException e) {
            // Malformed JSON fails the same way as an answer of another shape.
            throw new JsonSyntaxException(e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // A failure to close is only logged, so it never replaces the result or the
                // exception thrown from the try.
                e.printStackTrace();
            }
        }
    }

    /**
     * Main thread: the video, or null.
     */
    @Override
    public abstract void onResult(Video video);
}
