/*
 * Holds one lazily created instance that passes logout on to the Easemob chat manager; getInstance
 * is synchronized, so two threads making the first call at once still build only one object.
 */
package com.renlerio.lol.ui.easemob;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Wraps the Easemob chat client for the app. Log-in is done by UserManager.connectIm; this class
 * ends the chat session.
 */
public class EMManager {

    private static EMManager instance;

    private EMManager() {
    }

    public static synchronized EMManager getInstance() {
        if (instance == null) {
            instance = new EMManager();
        }
        return instance;
    }

    /**
     * Logs out of chat. The callback may be null.
     */
    public void logout(EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }
}
