/*
 * Checks that Robolectric created the manifest's Application class and that its onCreate ran to
 * the end, judged by the singletons it fills and by the name a fixed resource id maps to.
 */
package com.renlerio.xsyx_yxlm;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.project.MyApplication;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Application of the manifest starts with its resources.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithManifestAndResources() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance Robolectric builds from the manifest must be LoLApplication.
        assertTrue(app instanceof LoLApplication);
        // onCreate ran through to its end: image loader, globals, request queue
        assertTrue(ImageLoader.getInstance().isInited());
        // Both static context holders must point at this same instance.
        assertSame(app, MyApplication.context);
        assertSame(app, LoLApplication.AppLicationEnum.INSTANCE.mContext);
        // A non-null request queue shows AppManager was initialised by the application's start.
        assertNotNull(AppManager.getInstance().getQueue());
        // NewsView$$ViewInjector binds the news time by number; it is pinned to its name
        assertEquals("com.renlerio.xsyx_yxlm:id/item_news_time_tv", app.getResources().getResourceName(2131428169));
    }
}
