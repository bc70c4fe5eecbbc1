// Plain stand-in for the ShareSDK helper library (m.framework): UIHandler. It really delivers:
// each message is posted to the main looper and handed to the given callback's handleMessage.
package m.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    private static Handler mainHandler;

    protected UIHandler() {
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
}
