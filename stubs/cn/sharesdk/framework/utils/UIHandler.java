// Plain stand-in for the ShareSDK sign-in/share SDK: UIHandler. It delivers as the helper
// library's UIHandler (m.framework.utils) does, each message on the main looper.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Message;

public final class UIHandler extends m.framework.utils.UIHandler {

    private UIHandler() {
    }

    /** Calls {@code callback.handleMessage} on the main thread with a message of this what. */
    public static void sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        sendMessage(msg, callback);
    }
}
