/*
 * Encodes an action as a form string and stores it as "request_data" on a new
 * JallaTixEntryServiceMessage. The message's runnable is then queued on one background thread.
 * Sending happens off the caller's thread, strictly one report after another, and
 * pushJallaTixAction returns before any network work. getInstance creates the single instance
 * lazily.
 */
package com.jallatix.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 行为上报：把 JallaTixAction 编成表单，经 JallaTixEntryServiceMessage 发往入口服务器。
 */
public final class JallaTixTrackModule {

    private static JallaTixTrackModule instance;

    /** Sends one report at a time, in order. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private JallaTixTrackModule() {
    }

    public static synchronized JallaTixTrackModule getInstance() {
        if (instance == null) {
            instance = new JallaTixTrackModule();
        }
        return instance;
    }

    /**
     * Queues the action for sending; actionType (e.g. 2012 = download/install event) is sent
     * as "action", followed by every value of action.params.
     */
    public void pushJallaTixAction(int actionType, JallaTixAction action) {
        if (action == null) {
            return;
        }
        // E.g. type 2012 with params {adid: 7} gives "action=2012&adid=7". Keys follow the order
        // keySet returns.
        StringBuilder sb = new StringBuilder("action=").append(actionType);
        for (String key : action.params.keySet()) {
            Object value = action.params.get(key);
            // A null value drops the whole pair, key included.
            if (value == null) {
                continue;
            }
            // Key and value are both URL-encoded (a space becomes '+'), so an '&' or '=' inside a
            // value cannot split the form.
            sb.append('&').append(encode(key)).append('=').append(encode(String.valueOf(value)));
        }
        JallaTixEntryServiceMessage message = new JallaTixEntryServiceMessage();
        message.params.putString("request_data", sb.toString());
        executor.execute(message.createMessageRunnable());
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
