/*
 * Derives the app's storage paths once, when the class is first loaded, by joining the external
 * storage root with fixed folder names.
 */
package com.renlerio.xsyx_yxlm.base;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: photos (screenshots, crops), downloaded videos and the
 * unpacked data-station pages. LoLApplication creates them when storage is mounted.
 */
public class LOLConstants {

    /**
     * The other paths are built from this one at class load, so reassigning it later does not move
     * them.
     */
    public static String FOLD_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ExampleLOL";
    public static String PHOTO_PATH = FOLD_BASE_PATH + File.separator + "photo";
    public static String VIDEO_PATH = FOLD_BASE_PATH + File.separator + "video";
    public static String Data_PATH = FOLD_BASE_PATH + File.separator + "data";
}
