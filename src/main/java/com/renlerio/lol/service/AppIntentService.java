/*
 * Runs jobs asked for by the screens, one at a time, on the IntentService worker thread.
 * onHandleIntent dispatches on the "type" extra. uploadPost sends the post synchronously and then
 * reports the outcome through showMessage, which moves to the main looper for the toast. Intents
 * of any other type, and posts without data, are dropped without a message.
 */
package com.renlerio.lol.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.basic.http.ImageFile;
import com.lib.basic.http.XSRequest;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Background work started by the screens. type=R.id.post: "data" is the JSON PostActivity builds
 * (id, content, url, sid, game, cid and imgFile[i] = image paths); the post is sent to "url" as
 * one multipart POST, each imgFile[i] as a scaled image file and the other keys as fields. The
 * server's msg (or a generic error) is shown as a toast when it answers.
 */
public class AppIntentService extends IntentService {

    public AppIntentService() {
        // The name given here labels the worker thread.
        super("AppIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        // With -1 as the default, an intent without a type matches no branch.
        int type = intent.getIntExtra("type", -1);
        if (type == R.id.post) {
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data))
                uploadPost(data);
        }
    }

    /**
     * Blocks this worker thread until the server answers. Success needs status "success" (or
     * status 1) in the answer or in its "root" object.
     */
    final void uploadPost(String data) {
        String msg = null;
        boolean success = false;
        try {
            JSONObject object = new JSONObject(data);
            String url = object.optString("url");
            if (TextUtils.isEmpty(url)) {
                // Without a target url nothing is sent; only the generic error toast appears.
                showMessage(getString(R.string.error_happen));
                return;
            }
            // LinkedHashMap keeps the keys in the order the JSON object yields them, so the parts
            // go out in that order.
            Map<String, Object> parts = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("url".equals(key))
                    continue;
                String value = object.optString(key);
                // Keys such as imgFile[0] become file parts. An empty path is dropped instead of
                // being sent as an empty field.
                if (key.startsWith("imgFile[")) {
                    if (!TextUtils.isEmpty(value))
                        parts.put(key, new ImageFile(value));
                } else {
                    parts.put(key, value);
                }
            }
            XSRequest request = new XSRequest();
            request.url = url;
            request.multipartParams = parts;
            String result = AppManager.getInstance().getHttpClient().execute2(request);
            if (!TextUtils.isEmpty(result)) {
                JSONObject answer = new JSONObject(result);
                JSONObject root = answer.optJSONObject("root");
                if (root != null)
                    answer = root;
                String status = answer.optString("status");
                success = "success".equals(status) || "1".equals(status);
                msg = answer.optString("msg", null);
            }
        } catch (JSONException e) {
            // Bad data or an answer that is not JSON lands here with success still false, so the
            // generic error is shown.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(msg))
            msg = success ? "发送成功" : getString(R.string.error_happen);
        showMessage(msg);
    }

    private void showMessage(final String msg) {
        // The toast is made on the main thread. The application context is used because the
        // service may already have stopped when the Runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
