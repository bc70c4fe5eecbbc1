/*
 * Enum singleton whose public fields are shared slots with no synchronization. Everything starts
 * as null, 0 or false except gusterName and isFirst, and stays unset until other code writes it.
 */
package com.renlerio.xsyx_yxlm.project;

import org.json.JSONArray;

/**
 * Process-wide mutable data: share texts, offer-wall task counts and the storage folders that
 * FileUtil sets.
 */
public enum DateEnum {

    INSTANCE;

    /** Name shown for comments made without logging in. */
    public String gusterName = "游客";

    /**
     * Share texts, read from the string resources at start: share_content, app_name (the
     * title), share_site, share_imag_url, share_apk_url.
     */
    public String SHARE_TEXT;
    public String SHARE_TITLE;
    public String SHARE_SITE_URL;
    public String SHARE_IMG_URL;
    public String SHARE_APK_URL;
    /** Name of the site the shares link to (share_site_name). */
    public String shareSiteName;

    /**
     * adwallMap and the three task counters are only stored here; nothing keeps them consistent,
     * so finishedAdTask is not held at or below totalAdTask.
     */
    public JSONArray adwallMap;
    public int taskNum;
    public int totalAdTask;
    public int finishedAdTask;

    public String baseDirPath;
    public String tempDirPath;
    public String picDirPath;
    public String videoDirPath;
    public String documentDirPath;

    /** True until the app has been started once from the launcher. */
    public boolean isFirst = true;
    /** Whether the start data is loaded; the main screen clears it when it starts. */
    public boolean loaded;
}
