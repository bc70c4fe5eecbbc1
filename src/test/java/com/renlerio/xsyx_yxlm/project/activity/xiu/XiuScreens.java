package com.renlerio.xsyx_yxlm.project.activity.xiu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the forum and social job tests share: logging in through UserManager, waiting for the
 * screens' requests, following the screens they open and reading what they show.
 */
final class XiuScreens {

    static final String XIAOMING = "召唤师小明";
    static final String HUNTER = "暗夜猎手";

    private XiuScreens() {
    }

    /**
     * Logs in through the old tree's UserManager (a process-wide singleton, so it is made anew) on
     * a phone that has a device id, as the requests send it as "code".
     */
    static UserManager login(String name, String password) throws Exception {
        TestServer.get();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        users.login(name, password);
        users.loadUserInfo();
        return users;
    }

    /** Runs the main looper until done holds (at most 10 s). */
    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    static void waitForToast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the app asked to start last, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Every text a row of the adapter shows, as the list draws it. */
    static String row(ViewGroup list, Adapter adapter, int position) {
        return texts(adapter.getView(position, null, list));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Picks entry position of the list menu dialog shown last. */
    static void pickMenu(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        menu.performItemClick(null, position, position);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
