/*
 * Composes request URLs by placing a normalised path or action after a host resolved on each call,
 * and supplies the parameter maps the requests carry. The many public getters differ only in which
 * API they target and whether appinfo goes into the URL; most delegate to getUrl(path, appInfo) or
 * buildApiUrl. Parameter maps come either fresh from getCommonParams or from a small shared pool
 * through obtainParams. Each map from obtainParams must be paired with a recycleParams call once
 * the request has been built.
 */
package com.renlerio.lol.utils;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Map;

/**
 * Builds the URLs of the two back ends and the common parameters sent with them (appinfo, and sid
 * while logged in).
 * <ul>
 * <li>内容接口 (content API): PORTAL_URL + path + ["/appinfo/" + encoded appinfo] + "/index.json",
 * for paths such as "Portal/p_banner", "Comment/...", "Lol/...", "Do/...".</li>
 * <li>用户/论坛接口 (user and forum API): SDK_URL + action, e.g. "user_info?", "forum_new/1/?".</li>
 * </ul>
 * Hosts go through GlobleVar.host on every call, so the server setting applies whenever it is set.
 */
public class UrlUtils {

    /** 内容接口 */
    private static final String PORTAL_URL = "http://www.gamesite.example/client/index.php?s=/";

    /** 用户/论坛接口 */
    private static final String SDK_URL = "http://x.gamesite.example/sdk/";

    private static final String PORTAL_PREFIX = "index.php?s=";
    private static final String PORTAL_SUFFIX = "/index.json";

    /** Maps handed back by recycleParams; at most this many are kept. */
    private static final int POOL_SIZE = 8;
    /**
     * Shared by all threads; every access locks on the deque itself.
     */
    private static final ArrayDeque<Map<String, String>> paramsPool = new ArrayDeque<Map<String, String>>();

    // ---------------- 内容接口 ----------------

    /**
     * Content API URL of path. The path may come with a leading "/", a leading "index.php?s=/", a
     * trailing "/index.json" and a trailing "/", "?" or "&"; all are dropped, so
     * "Portal/p_banner", "/Portal/p_banner/" and "index.php?s=/Portal/p_banner/index.json" give
     * the same URL. With appInfo the encoded appinfo is added as a path segment:
     * PORTAL_URL + "Portal/p_banner/appinfo/<enc>/index.json".
     */
    public static String getUrl(String path, boolean appInfo) {
        // Example: getUrl("/Lol/hero/id/5/", false) gives the resolved host followed by
        // "Lol/hero/id/5/index.json".
        StringBuilder builder = new StringBuilder(GlobleVar.host(PORTAL_URL));
        builder.append(portalPath(path));
        if (appInfo) {
            // The URL segment uses GlobleVar.getAppInfo(true), while the query and body parameters
            // use getAppInfo(false).
            builder.append("/appinfo/").append(GlobleVar.getAppInfo(true));
        }
        return builder.append(PORTAL_SUFFIX).toString();
    }

    /**
     * Content API paths start with a capitalised module ("Portal/", "Comment/", "Lol/", "Do/") or
     * with "index.php"; they get getUrl(path, true). Anything else is an action of the user and
     * forum API: SDK_URL + action.
     */
    public static String getUrl(String path) {
        // Example: "user_info?" starts in lower case and goes to the user API unchanged, while
        // "/Comment/list" is a content path.
        if (isPortalPath(path)) {
            return getUrl(path, true);
        }
        return buildApiUrl(path);
    }

    /** Same as getUrl(path, appInfo). */
    public static String buildUrl(String path, boolean appInfo) {
        return getUrl(path, appInfo);
    }


    /** Content API URL with the appinfo segment: getUrl(path, true). */
    public static String buildFullUrl(String path) {
        return getUrl(path, true);
    }

    /**
     * Content API URL without the appinfo segment, for requests that send the common parameters
     * (which hold appinfo) in the body.
     */
    public static String getServerUrl(String path) {
        return getUrl(path, false);
    }

    /**
     * URL of a "Do/..." action of the content API, e.g. "Do/article_ding/isding/1/isnew/0?": no
     * appinfo segment, the parameters go in the body.
     */
    public static String getDoUrl(String action) {
        return getUrl(action, false);
    }

    /** Content API URL for a form POST carrying the common parameters: getUrl(path, false). */
    public static String buildPostUrl(String path) {
        return getUrl(path, false);
    }

    // ---------------- 用户/论坛接口 ----------------

    /**
     * SDK_URL + action, with no parameters added: action carries its own "?" and the common
     * parameters go in the request body.
     */
    public static String buildApiUrl(String action) {
        return GlobleVar.host(SDK_URL) + action;
    }


    /** Same as buildApiUrl(action). */
    public static String buildUrl(String action) {
        return buildApiUrl(action);
    }

    /**
     * SDK_URL + action followed by the query built from params plus appinfo. Keys and values are
     * UTF-8 URL-encoded and entries with a null value are left out. The caller's map is not
     * changed.
     */
    public static String buildUrl(String action, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(GlobleVar.host(SDK_URL)).append(action);
        // Joins the query to action: "?" when action has none, "&" when it already carries
        // parameters, and nothing when it ends in "?" or "&". For example, "forum_new/1/?" gets
        // nothing added before the first pair.
        if (action.indexOf('?') < 0) {
            builder.append('?');
        } else if (!action.endsWith("?") && !action.endsWith("&")) {
            builder.append('&');
        }
        // The copy lets appinfo be added without touching the caller's map; an appinfo already in
        // params is overwritten.
        Map<String, String> query = new ArrayMap<String, String>();
        if (params != null) {
            query.putAll(params);
        }
        // ArrayMap iterates in key-hash order, not insertion order, so the pairs need not follow
        // params' order and appinfo need not come last.
        query.put("appinfo", GlobleVar.getAppInfo(false));
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // A flag is used rather than the builder's length, because the builder already
                // holds the URL.
                if (!first) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                first = false;
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
        return builder.toString();
    }


    // ---------------- 公共参数 ----------------

    /**
     * A new map of the common parameters: appinfo, and sid (from AppDataEnum.INSTANCE.sid) when it
     * is not empty. The caller owns it and may change it.
     */
    public static Map<String, String> getCommonParams() {
        // A fresh map on each call, so changes never reach other requests.
        return putCommonParams(new ArrayMap<String, String>());
    }



    /**
     * A map from the pool holding the common parameters (see getCommonParams). Hand it back with
     * recycleParams once the request is built.
     */
    public static Map<String, String> obtainParams() {
        Map<String, String> params;
        synchronized (paramsPool) {
            // poll returns null on an empty pool, and a new map is then made.
            params = paramsPool.poll();
        }
        if (params == null) {
            params = new ArrayMap<String, String>();
        }
        // The common parameters are put after the map is taken, so a reused map carries the
        // current sid rather than one from its previous use.
        return putCommonParams(params);
    }


    /**
     * Empties the map and keeps it for the next obtainParams, so it must not be used afterwards.
     */
    public static void recycleParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // The map is cleared before the pool check, so even a map that is not kept is emptied.
        params.clear();
        synchronized (paramsPool) {
            // Beyond POOL_SIZE maps, the extra one is simply not kept.
            if (paramsPool.size() >= POOL_SIZE) {
                return;
            }
            // Identity, not equals: every cleared map equals every other one.
            for (Map<String, String> pooled : paramsPool) {
                if (pooled == params) {
                    return;
                }
            }
            // offer adds at the tail and poll takes from the head, so maps are reused oldest
            // first.
            paramsPool.offer(params);
        }
    }


    private static Map<String, String> putCommonParams(Map<String, String> params) {
        params.put("appinfo", GlobleVar.getAppInfo(false));
        // An empty or null sid leaves the key out rather than sending it blank.
        String sid = AppDataEnum.INSTANCE.sid;
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        return params;
    }

    /** True for "Portal/...", "/Portal/...", "index.php?s=/...": a capitalised first segment. */
    private static boolean isPortalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = path.trim();
        // "index.php?s=" starts in lower case, so it needs its own check before the capital-letter
        // test.
        if (p.startsWith(PORTAL_PREFIX)) {
            return true;
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        // Example: "//Do/x" is reduced to "Do/x" and counts, while "///" leaves nothing and does
        // not.
        return p.length() > 0 && Character.isUpperCase(p.charAt(0));
    }

    /** The bare module/action/params path between PORTAL_URL and the appinfo segment. */
    private static String portalPath(String path) {
        String p = path == null ? "" : path.trim();
        // The prefix comes off before the leading slashes, so "index.php?s=/Portal/p_banner" first
        // becomes "/Portal/p_banner" and then "Portal/p_banner".
        if (p.startsWith(PORTAL_PREFIX)) {
            p = p.substring(PORTAL_PREFIX.length());
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        // The suffix is cut before the trailing-character loop, so "Portal/x/index.json" and
        // "Portal/x/" both end as "Portal/x". A null path gives "".
        if (p.endsWith(PORTAL_SUFFIX)) {
            p = p.substring(0, p.length() - PORTAL_SUFFIX.length());
        }
        // The loop also strips repeated characters. For example, "Do/ding/isnew/0?" becomes
        // "Do/ding/isnew/0", which is how getDoUrl drops the action's "?".
        while (p.endsWith("/") || p.endsWith("?") || p.endsWith("&")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
