/*
 * Resolves the name of the user logged in on this device for display, always returning an empty
 * string rather than null.
 */
package com.renlerio.lol.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renlerio.lol.manager.UserManager;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

/**
 * Values of the user on this device that several screens show.
 */
public class AppConstantUtils {

    /**
     * Name of the user logged in on this device, or "" when nobody is. Taken from UserManager,
     * else from the "username" stored at the last login.
     */
    public static String getLocalUserName(Context context) {
        if (context == null) {
            return "";
        }
        UserManager userManager = UserManager.getInstance(context.getApplicationContext());
        // The sid decides whether anyone is logged in; without it, a name stored earlier is not
        // returned.
        if (TextUtils.isEmpty(userManager.getSid())) {
            return "";
        }
        String name = userManager.username;
        if (TextUtils.isEmpty(name)) {
            name = GlobleVar.getPref(context, "username", "");
        }
        return name == null ? "" : name;
    }
}
