/*
 * Maps a tapped link to a Message by its scheme prefix, setting the what code and either an Intent
 * in obj or strings in the data Bundle. init must supply a FragmentActivity before parseUrl can
 * build Intents; before that, and after release, every link gives what = -1. The Message is meant
 * for XSDataUIHandler, whose switch reads the same ACTION_ constants, so the two classes must
 * change together.
 */
package com.renlerio.lol.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.PhotoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网页链接解析: turns a link tapped in an article page into a Message for XSDataUIHandler.
 * <ul>
 * <li>callback://{"event":"alertMsg","msg":".."} (URL-encoded JSON): ACTION_TOAST with "msg";
 * {"event":"close"}: ACTION_CLOSE; other events are swallowed (ACTION_NONE)</li>
 * <li>tel: links are swallowed</li>
 * <li>saveto://host/pic.jpg: the picture in the photo viewer (ACTION_START)</li>
 * <li>jumpto://host/page: the page as http:// in the browser (ACTION_START)</li>
 * <li>articleclick://{..}: ACTION_LINK with the link object under "json"</li>
 * <li>http:// and https://: the page in the app's web screen (ACTION_START)</li>
 * </ul>
 * Any other link gives what = -1, and the WebView loads it itself.
 */
public class WebViewHandler {

    /** The link is handled and nothing more is to be done. */
    public static final int ACTION_NONE = 0;
    /** Show data "msg". */
    public static final int ACTION_TOAST = 1;
    /** Close the page's screen with RESULT_OK. */
    public static final int ACTION_CLOSE = 2;
    /** Start the Intent in obj. */
    public static final int ACTION_START = 3;
    /** Open what the link object in data "json" points to. */
    public static final int ACTION_LINK = 4;

    /**
     * Used only as the Context for the Intents to the photo and web screens, and dropped by
     * release so a closed screen is not kept.
     */
    FragmentActivity activity;

    public void init(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * @return a Message from Message.obtain(); the caller recycles it
     */
    public Message parseUrl(String url) {
        Message message = Message.obtain();
        // -1 matches no ACTION_ constant, so a link whose scheme fits no branch below reaches the
        // caller with this value unchanged.
        message.what = -1;
        // Without an activity no Intent can be made, so nothing is claimed and the WebView is left
        // to load the link.
        if (TextUtils.isEmpty(url) || activity == null) {
            return message;
        }
        if (url.startsWith("callback://")) {
            parseCallback(url.substring("callback://".length()), message);
        } else if (url.startsWith("tel:")) {
            // ACTION_NONE rather than -1, so the link counts as handled and is neither dialled nor
            // loaded.
            message.what = ACTION_NONE;
        } else if (url.startsWith("saveto://")) {
            Intent intent = new Intent(activity, PhotoActivity.class);
            intent.putExtra("url_array", new String[]{"http://" + url.substring("saveto://".length())});
            message.what = ACTION_START;
            message.obj = intent;
        } else if (url.startsWith("jumpto://")) {
            // ACTION_VIEW with no component leaves the choice of app to the system; if none can
            // take it, XSDataUIHandler catches the ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://" + url.substring("jumpto://".length())));
            message.what = ACTION_START;
            message.obj = intent;
        } else if (url.startsWith("articleclick://")) {
            String json = url.substring("articleclick://".length());
            // The WebView may hand the link over percent-encoded.
            if (!json.startsWith("{")) {
                try {
                    // If decoding fails, json keeps the encoded text and still goes out as
                    // ACTION_LINK; XSDataUIHandler's JSONObject parse then fails and the link is
                    // dropped there.
                    json = URLDecoder.decode(json, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            message.what = ACTION_LINK;
            // getData creates the Bundle on first use, so the put never lands on null.
            message.getData().putString("json", json);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Plain web links open in a new WebViewActivity with the url under the extra "url", so
            // the current article page stays where it is.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            message.what = ACTION_START;
            message.obj = intent;
        }
        return message;
    }

    /**
     * Percent-decodes the payload as UTF-8, reads it as a JSON object and picks the action from
     * its "event" string.
     */
    private static void parseCallback(String payload, Message message) {
        // A callback is never loaded as a page, whatever it holds.
        message.what = ACTION_NONE;
        try {
            JSONObject callback = new JSONObject(URLDecoder.decode(payload, "UTF-8"));
            // optString gives "" for a missing key, so event is never null and a missing event
            // matches neither branch.
            String event = callback.optString("event");
            // startsWith rather than equals, so an event such as "alertMsg2" also counts as a
            // toast.
            if (event.startsWith("alertMsg")) {
                message.what = ACTION_TOAST;
                Bundle data = message.getData();
                // A missing "msg" is stored as "", which XSDataUIHandler skips as empty, so no
                // toast appears.
                data.putString("msg", callback.optString("msg"));
            } else if (event.startsWith("close")) {
                message.what = ACTION_CLOSE;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // A stray "%" in the payload.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // From here on, parseUrl returns what = -1 for every link until init is called again.
        activity = null;
    }
}
