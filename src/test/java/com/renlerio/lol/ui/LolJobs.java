package com.renlerio.lol.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Log-in through the program's own session code, waiting for answers, and the texts a screen shows.
 */
public final class LolJobs {

    private LolJobs() {
    }

    /**
     * Logs in as the login screen does (the old tree's UserManager), then refreshes the newer tree's
     * session as the main screen's start does, and returns the uid; a null name logs out. Both
     * trees' session singletons hold an earlier test's application, so they are dropped first.
     */
    public static String login(String name, String password) throws Exception {
        TestServer.get();
        leaveNoSession();
        UserManager old = UserManager.getInstance(RuntimeEnvironment.getApplication());
        if (name == null) {
            old.logout();
            return "";
        }
        old.login(name, password);
        com.renlerio.lol.manager.UserManager users = com.renlerio.lol.manager.UserManager
                .getInstance(RuntimeEnvironment.getApplication());
        users.refreshUserInfo();
        return users.getUid();
    }

    /** Drops both trees' session singletons and the shared session fields (for the tests that follow). */
    public static void leaveNoSession() throws Exception {
        for (Object[] field : new Object[][]{{UserManager.class, "instance"},
                {com.renlerio.lol.manager.UserManager.class, "sInstance"}}) {
            java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppDataEnum.INSTANCE.sid = null;
        GlobleVar.isVip = false;
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("nothing came: " + what, done.getAsBoolean());
    }

    /** Every text under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
