/*
 * Turns a video id into a playable URL for whoever set the listener. loadVideoUrl sends one
 * request under tag. Its parsed answer either gives the URL at once or starts a LoadVideoURL
 * script that reports it later. Both paths end in deliver and deliverBundle. destroy sets the
 * destroyed flag, which every callback checks, so nothing reaches the listener after it.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.support.other.LoadVideoURL;

/**
 * 视频地址解析: asks the content API (Portal/p_m3u8/id/&lt;id&gt;) for the playable URL of a video.
 * The answer is {url} or {js}; a script is run by LoadVideoURL in a WebView, which finds the
 * URL. The listener gets a Bundle with "url" (empty when nothing was found) and "videoType", or
 * null when the request failed; it may be called from any thread.
 */
public class VideoUrlHandler {

    /**
     * Handed to LoadVideoURL when the answer holds a script.
     */
    Context context;
    /** 请求标签, destroy cancels the requests sent with it */
    Object tag;
    /**
     * Taken from AppManager at construction; destroy cancels through it by tag.
     */
    XSHttpClient httpClient;
    CallBackListener listener;
    /**
     * Set only when a script has been started; destroy drops it.
     */
    LoadVideoURL scriptLoader;
    /**
     * Set by destroy and never cleared, so an instance stays silent for good after it.
     */
    boolean destroyed;

    public VideoUrlHandler(Context context, Object tag) {
        this.context = context;
        this.tag = tag;
        httpClient = AppManager.getInstance().getHttpClient();
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * 加载视频地址
     *
     * @param videoId   视频id
     * @param videoType 分辨率 (flv, mp4, hd2); returned with the URL so the caller can cache it
     */
    public void loadVideoUrl(final String videoId, final String videoType) {
        // An empty or null id skips the request. The listener at once gets a Bundle with an empty
        // url, not a null Bundle.
        if (TextUtils.isEmpty(videoId)) {
            deliver(null, videoType);
            return;
        }
        // For id 42 the path is Portal/p_m3u8/id/42; UrlUtils.getUrl builds the full address from
        // it.
        String url = UrlUtils.getUrl("Portal/p_m3u8/id/" + videoId, true);
        httpClient.send(url, null, tag, new XSUICallback<JsonObject>() {
            @Override
            public JsonObject parseResult(String result) {
                // Text that is not valid JSON, or JSON that is not an object (an array, say),
                // becomes null, which onResult reports as a failed request.
                try {
                    JsonElement element = new JsonParser().parse(result);
                    return element.isJsonObject() ? element.getAsJsonObject() : null;
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onResult(JsonObject result) {
                // Checked because an answer can still arrive after destroy; it is then dropped.
                if (destroyed) {
                    return;
                }
                if (result == null) {
                    deliverBundle(null);
                    return;
                }
                // A non-empty js wins over url. With no js, a missing or non-text url gives the
                // listener an empty url.
                String js = optString(result, "js");
                if (TextUtils.isEmpty(js)) {
                    deliver(optString(result, "url"), videoType);
                } else {
                    // The script needs a WebView and the local_obj bridge, which LoadVideoURL
                    // provides; it fetches the answer again and runs it.
                    scriptLoader = new LoadVideoURL(context, videoId,
                            new LoadVideoURL.onVideoUrlListener() {
                                @Override
                                public void videoUrl(String videoUrl) {
                                    if (!destroyed) {
                                        deliver(videoUrl, videoType);
                                    }
                                }
                            });
                    scriptLoader.start();
                }
            }
        });
    }

    /**
     * Returns the member as text only when it is a JSON primitive. An absent member, a JSON null
     * (not a primitive) or a nested object or array gives null.
     */
    private static String optString(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /**
     * A null url becomes "", so the listener can tell "no URL found" from a failed request, which
     * gets a null Bundle instead.
     */
    private void deliver(String url, String videoType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url == null ? "" : url);
        bundle.putString("videoType", videoType);
        deliverBundle(bundle);
    }

    /**
     * The first argument is always null here; with no listener set, the result is dropped.
     */
    private void deliverBundle(Bundle bundle) {
        if (listener != null) {
            listener.onCallBack(null, bundle);
        }
    }

    /**
     * 页面销毁: cancels the pending request and drops the listener.
     */
    public void destroy() {
        // A script result that still arrives after this point is ignored by the destroyed check in
        // its callback.
        destroyed = true;
        listener = null;
        scriptLoader = null;
        if (httpClient != null) {
            httpClient.cancel(tag);
        }
    }
}
