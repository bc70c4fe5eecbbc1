/*
 * Helpers the screen tests share. await drives Robolectric's main looper in timed steps until a
 * condition holds, since server answers arrive on other threads; texts flattens the visible text
 * of a view tree for contains checks; page fetches the server's current JSON; started pops the
 * next Intent recorded on the application. phone and signed give the Robolectric device a device
 * id and the package a signature, both of which the app's start reads. dropUsers, users and login
 * work on the old tree's UserManager singleton, which outlives a single test.
 */
package com.renlerio.xsyx_yxlm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: waiting for answers, reading what a screen shows and what the
 * server answers, the next started screen, the phone and the old tree's UserManager.
 */
public final class Screens {

    /**
     * Static helpers only; never instantiated.
     */
    private Screens() {
    }

    /**
     * Runs the main looper, its clock moving on 100 ms a step, until done holds (at most 400 steps;
     * answers arrive on other threads).
     */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        // Each step moves the looper clock 100 ms and runs what is due, then checks done; 400
        // steps is 40 s of looper time and at least 10 s of real sleeping before the test fails.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A null from the callable counts as not done.
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            // The real sleep gives background threads time to post their answers before the next
            // step.
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of the shown text views under view, one a line. */
    public static String texts(View view) {
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Empty text adds no line, so blank views never produce empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first in child order, so a parent's own text comes before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** What the server answers to a GET of url (a path: of the replacement server); web views load nothing. */
    public static String page(String url) throws Exception {
        // A path starting with "/" is sent to the replacement server; any other string is used as
        // a full URL.
        String full = url.startsWith("/") ? "http://127.0.0.1:" + TestServer.PORT + url : url;
        try (InputStream in = new URL(full).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The next screen started, or null. */
    public static Intent started() {
        // getNextStartedActivity removes the Intent it returns, so successive calls walk through
        // the started screens, giving null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A phone has a device id (GlobleVar.getDeviceNumber's "code" of the requests); Robolectric's has none. */
    public static void phone() {
        // Gives the shadow TelephonyManager a fixed device id so the requests carry one.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
    }

    /** An installed app is signed; the main screen's start hashes the signature before it shows the user. */
    public static void signed() {
        Context app = RuntimeEnvironment.getApplication();
        // Replaces the package's signature array with a single signature so the hashing at start
        // has one to read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201")};
    }

    /** Drops the old tree's UserManager: a process-wide singleton that holds an earlier test's application. */
    public static void dropUsers() throws Exception {
        // Clears the static "instance" field through reflection, so the next getInstance builds a
        // manager bound to the current test's application.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static UserManager users() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in through the old tree's UserManager as the program does and loads the user's info. */
    public static UserManager login(String name, String password) {
        // Signs in, loads the profile, and fails the test at once if the manager does not report a
        // login.
        UserManager users = users();
        users.login(name, password);
        users.loadUserInfo();
        assertTrue(users.isLogined());
        return users;
    }
}
