package com.renlerio.lol.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.TestServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Waits for what a screen's own request brings, reads what a screen shows and what the server holds.
 */
public final class Jobs {

    private Jobs() {
    }

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out waiting for " + what, done.call());
    }

    /** What the replacement server answers to a GET of path. */
    public static String fetch(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + TestServer.PORT + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the shown text views under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts the screen shows, once it has contains. */
    public static String shows(final View view, final String contains) throws Exception {
        waitFor("\"" + contains + "\" shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(contains);
            }
        });
        return texts(view);
    }
}
