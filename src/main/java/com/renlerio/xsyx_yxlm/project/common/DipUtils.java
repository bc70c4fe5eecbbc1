/*
 * Converts between dp and pixels using a screen density that init caches; the Context overloads
 * ignore their context and read that cached value, and the one-argument overloads pass
 * MyApplication.context to them.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.content.Context;

import com.renlerio.xsyx_yxlm.project.MyApplication;

public class DipUtils {

    /**
     * Stays 0 until init runs, so dip2px returns 0 before then.
     */
    private static float density = 0;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    // MyApplication 提供context
    public static int dip2px(float dpValue) {
        return dip2px(MyApplication.context, dpValue);
    }

    // MyApplication 提供context
    public static int px2dip(float pxValue) {
        return px2dip(MyApplication.context, pxValue);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives
        // 4.5, plus 0.5, which is 5.
        return (int) (dpValue * density + 0.5);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

}
