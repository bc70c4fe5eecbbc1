/*
 * Static fields shared by the whole process with no checks: context is null and the sizes are 0
 * until they are assigned.
 */
package com.renlerio.xsyx_yxlm.project;

import android.content.Context;

/**
 * Static holder of the application context and the screen size, filled by LoLApplication and
 * SplashActivity (LoLApplication is the manifest's Application).
 */
public class MyApplication {

    public static Context context;

    public static int screenWidth;
    public static int screenHeight;
    public static int densityDpi;

    /**
     * Sets all three display values in one call.
     */
    public static void setDisplay(int width, int height, int dpi) {
        screenWidth = width;
        screenHeight = height;
        densityDpi = dpi;
    }
}
