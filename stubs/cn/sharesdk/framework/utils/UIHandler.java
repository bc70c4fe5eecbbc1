// Plain stand-in for the ShareSDK sign-in/share SDK: UIHandler. It really delivers: each message is
// posted to the main looper and handed to the given callback's handleMessage there.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UIHandler {

    private static Handler mainHandler;

    private UIHandler() {
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Calls {@code callback.handleMessage(msg)} on the main thread. */
    public static void sendMessage(final Message msg, final Handler.Callback callback) {
        if (msg == null || callback == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }

    /** Calls {@code callback.handleMessage} on the main thread with a message of this what. */
    public static void sendEmptyMessage(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        sendMessage(msg, callback);
    }
}
