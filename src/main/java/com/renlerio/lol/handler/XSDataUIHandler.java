/*
 * Carries out WebViewHandler's Messages on the main looper, against the context supplied by
 * setContext. handleMessage and parseMessage share one switch, so a posted Message and a direct
 * call behave alike. destroy drops pending messages and the context, after which both paths return
 * at once.
 */
package com.renlerio.lol.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renlerio.xsyx_yxlm.manager.ParseXSObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面消息处理: carries out on the main thread what a Message asks for, with the what codes of
 * WebViewHandler: a toast, closing the screen, starting an Intent or opening a link object.
 * Messages can be handled at once with parseMessage or sent from any thread. After destroy nothing
 * is done any more.
 */
public class XSDataUIHandler extends Handler {

    /**
     * An Activity here enables ACTION_CLOSE and starts Intents in its own task; any other Context
     * gets only toasts, links and Intents started in a new task.
     */
    Context context;

    public XSDataUIHandler() {
        // Bound to the main looper whichever thread builds it, so toasts and startActivity always
        // run on the UI thread for sent messages.
        super(Looper.getMainLooper());
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        parseMessage(msg);
    }

    /**
     * Handles the message now; it is not recycled here.
     */
    public void parseMessage(Message message) {
        // A null context means destroy has run or setContext has not, so the message is ignored.
        if (context == null || message == null) {
            return;
        }
        switch (message.what) {
            case WebViewHandler.ACTION_TOAST: {
                String msg = message.getData().getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    // The application context keeps the toast from holding the screen, and the
                    // toast survives a finish of that screen.
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case WebViewHandler.ACTION_CLOSE:
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            case WebViewHandler.ACTION_START:
                if (message.obj instanceof Intent) {
                    Intent intent = (Intent) message.obj;
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK; addFlags changes the Intent inside the message
                    // itself.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No browser for a jumpto:// link.
                        e.printStackTrace();
                    }
                }
                break;
            case WebViewHandler.ACTION_LINK: {
                String json = message.getData().getString("json");
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // A fresh ParseXSObj is made for each link, bound to the current context.
                        new ParseXSObj(context).parseData(new JSONObject(json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void destroy() {
        // A null token removes every pending callback and message of this handler, so nothing sent
        // before destroy runs afterwards.
        removeCallbacksAndMessages(null);
        context = null;
    }
}
