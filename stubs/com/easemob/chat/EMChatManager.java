// Plain stand-in for the Easemob IM chat SDK: the chat manager. There is no chat service:
// login reports an error on the main looper, it is never connected and has no unread messages.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Action of the (never sent) new-message broadcast. */
    private static final String NEW_MESSAGE_ACTION = "easemob.newmsg.stub";

    /** Error code given to login callbacks. */
    private static final int ERROR_SERVICE_NOT_AVAILABLE = -1;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Stores the listener; it is never called, as no connection is ever made or lost. */
    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public int getUnreadMsgsCount() {
        return 0;
    }

    public boolean isConnected() {
        return false;
    }

    /** The chat service is not available: the callback gets onError on the main looper. */
    public void login(String user, String password, final EMCallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_SERVICE_NOT_AVAILABLE, "chat service not available");
            }
        });
    }

    /** Nothing to log out of. */
    public void logout() {
    }

    /** Nothing to log out of; a given callback gets onSuccess. */
    public void logout(EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
