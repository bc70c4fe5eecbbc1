/*
 * Runs the app as a user would see it, from a JUnit entry point under Robolectric with native
 * graphics so drawing gives real pixels. It starts the replacement server, gives the device an id
 * and the package a signature, then launches the manifest's launcher activity. Each screen gets
 * three seconds of looper time, is printed and saved as a PNG by show, and the Intent it started,
 * taken through Screens.started, becomes the next screen to launch. The walk stops after five
 * screens or when a screen starts nothing.
 */
package com.renlerio.xsyx_yxlm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): launches the launcher activity the
 * manifest names, follows each screen it starts, writes a PNG of each to target/screens/ and prints
 * its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Starting the server first makes its URL known before any screen sends a request.
        System.out.println("replacement server: " + TestServer.get().baseUrl());
        Screens.phone();
        // an installed app is signed (the main screen's start hashes the signature)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("308201")};
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // At most five screens; a null Intent from Screens.started ends the walk early.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The class named by the Intent's component is loaded and must be an Activity,
            // otherwise asSubclass throws.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            for (int i = 0; i < 30; i++) { // three seconds, for the screen's requests to be answered
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            show(screen, activity);
            // The screen just shown decides the next one through the Intent it started.
            intent = Screens.started();
        }
    }

    /**
     * Prints the screen's number, class and visible texts, then draws the decor view into a PNG
     * when the window has a size.
     */
    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        // The multiline regex prefixes every non-empty line with "   text: "; the lookahead skips
        // the empty end after the last newline.
        System.out.print(Screens.texts(root).replaceAll("(?m)^(?=.)", "   text: "));
        // Measuring and laying out at the window's own size before drawing makes the bitmap show
        // the current state of the views.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("   window: " + root.getWidth() + "x" + root.getHeight());
        // A window of width or height zero is reported but not drawn, since a bitmap cannot have a
        // zero size.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Named by screen number and simple class name, for example "2-MainActivity.png".
            File out = new File("target/screens/" + screen + "-" + name + ".png");
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("   png: " + out.getPath());
        }
    }
}
