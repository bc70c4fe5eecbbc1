/*
 * A Robolectric test that every layout XML under src/main/res/layout which names a custom or
 * library widget class inflates. Each file is read from disk as text, and files without such a tag
 * are skipped. Each match is inflated through its R.layout field into a throwaway FrameLayout.
 * Failures are collected so one run reports them all, and more than 50 files must have been
 * checked.
 */
package com.renlerio.xsyx_yxlm.support;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renlerio.xsyx_yxlm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Every layout that names one of the app's own or library widgets inflates.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutsTest {

    @Test
    public void layoutsNamingWidgetsInflate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<String>();
        int checked = 0;
        // The path is relative to the working directory, so the test must run from the module
        // folder. Otherwise listFiles gives null.
        for (File xml : new File("src/main/res/layout").listFiles()) {
            String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
            // (?s) lets "." cross newlines, so a matching tag anywhere in the file counts.
            if (!text.matches("(?s).*<(com\\.renlerio|com\\.lib|io\\.vov|com\\.makeramen|com\\.xs)\\..*")) {
                continue;
            }
            String name = xml.getName().replace(".xml", "");
            // A file with no matching R.layout field throws here, outside the try, and fails the
            // test at once.
            Field field = R.layout.class.getField(name);
            try {
                // A merge layout must be attached to a root, so attachToRoot is true only for
                // files using merge.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), text.contains("<merge"));
                checked++;
            } catch (RuntimeException e) {
                // The cause is recorded, and the loop goes on to the next layout.
                failed.add(name + ": " + e.getCause());
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        // This guard keeps a wrong folder or pattern from passing with nothing checked.
        assertTrue(checked > 50);
    }
}
