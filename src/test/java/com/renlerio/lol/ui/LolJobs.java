/*
 * Test helpers that put the app into a known session state and drive screens through the app's own
 * code. login and leaveNoSession clear both user-manager singletons and the shared session fields,
 * then log in through the old tree and refresh the new one. review and shows poll with
 * Screens.await until a dialog or a text appears, and only then act or read. leaveNoSession must
 * run before each login and after each test, because otherwise the singletons keep an earlier
 * test's application.
 */
package com.renlerio.lol.ui;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renlerio.lol.ui.global.ReviewDialog;

import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Log-in through the program's own session code, and the texts a screen shows once it has them.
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
        // Gets the test server before the session is touched, the same first step the tests take.
        TestServer.get();
        leaveNoSession();
        UserManager old = UserManager.getInstance(RuntimeEnvironment.getApplication());
        if (name == null) {
            old.logout();
            // A logout returns an empty uid, so callers can pass null, null to get a guest
            // session.
            return "";
        }
        old.login(name, password);
        com.renlerio.lol.manager.UserManager users = com.renlerio.lol.manager.UserManager
                .getInstance(RuntimeEnvironment.getApplication());
        // The newer manager is fetched only after the old one has logged in and after its
        // sInstance was cleared; refreshUserInfo then loads the uid returned below.
        users.refreshUserInfo();
        return users.getUid();
    }

    /** Drops both trees' session singletons and the shared session fields (for the tests that follow). */
    public static void leaveNoSession() throws Exception {
        Screens.dropUsers();
        // The newer UserManager's static sInstance is set to null by reflection, so getInstance
        // cannot hand back the instance built for an earlier test's application.
        Field f = com.renlerio.lol.manager.UserManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        // sid and isVip are session fields outside both managers; resetting them keeps a guest
        // test from seeing the previous user's session.
        AppDataEnum.INSTANCE.sid = null;
        GlobleVar.isVip = false;
    }

    /** Writes text in the shown comment dialog (ReviewDialog) of fragments and sends it. */
    public static void review(FragmentManager fragments, String text) throws Exception {
        // The dialog may appear only after asynchronous work, so this waits until the fragment
        // manager holds a ReviewDialog before reading its view.
        Screens.await("comment dialog", () -> fragments.getFragments().stream().anyMatch(f -> f instanceof ReviewDialog));
        // This relies on the form's layout order: child 0 is the text field and child 1 the send
        // control.
        ViewGroup form = (ViewGroup) fragments.getFragments().stream().filter(f -> f instanceof ReviewDialog)
                .findFirst().get().getView();
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
    }

    /** The texts the screen shows, once it has contains. */
    public static String shows(View view, String contains) throws Exception {
        // The condition re-reads the texts on every poll; the last read returns the whole screen
        // text, which may hold more than contains.
        Screens.await("\"" + contains + "\" shown", () -> Screens.texts(view).contains(contains));
        return Screens.texts(view);
    }
}
