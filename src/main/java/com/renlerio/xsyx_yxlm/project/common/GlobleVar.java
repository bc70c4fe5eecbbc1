/*
 * Builds the server URLs the app calls and holds process-wide values and shared-preference
 * helpers. host rewrites every URL constant and SDK base when the xsyx.server system property is
 * set. The API builders then append an action and the app info string, which getAppInfo fetches
 * from AppManager and caches. The device number is likewise cached in a static field after its
 * first non-empty lookup. The preference helpers use the default SharedPreferences and write
 * synchronously with commit.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.base.AppManager;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * <p>Title: 全局变量</p>
 */
public class GlobleVar {

    /**
     * The one setting for the back ends: when the system property "xsyx.server" holds a base
     * such as "http://127.0.0.1:8765", every host the code names is replaced by it (the path
     * stays); unset, the code's own URLs are used.
     */
    public static String host(String url) {
        String server = System.getProperty("xsyx.server");
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int end = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (end < 0 ? "" : url.substring(end));
    }

    /**
     * These are computed once when the class loads, so the property must be set before GlobleVar
     * is first used; setting it later leaves them unchanged.
     */
    public static final String BASE_URL = host("http://www.gamesite.example/client/");
    public static final String SITE_URL = host("http://www.gamesite.example/client/index.php?s=/");
    public static final String IMG_URL = host("http://www.gamesite.example/client/Public/Upload/Share/");

    public static final String DB_NAME = "LOL-db";
    public static final int DB_VERSION = 215;
    public static final String NEWS_COLLECTIONS = "news_collections";


    /**
     * Cached after the first lookup that finds a non-empty id; while it is empty, the next call
     * looks it up again.
     */
    private static String deviceNumber = "";

    /**
     * 接口的URL，带编码后的appinfo
     */
    public static String createApiUrlAddress(final String action) {
        return createApiUrlAddress(action, true);
    }

    public static String createApiUrlAddress(final String action, final boolean isEnocede) {
        // Example: action News/list gives SITE_URL followed by News/list/appinfo/<encoded
        // info>/index.json.
        if (isEnocede)
            return SITE_URL + action + "/appinfo/" + getAppInfo(true) + "/index.json";
        else return SITE_URL + action + "/index.json";
    }


    /**
     * SDK接口的URL
     */
    public static String createXiuUrl(final String action) {
        // host runs on each call here, unlike for the constants, so a later property change still
        // applies.
        final StringBuilder strUrlBuilder = new StringBuilder(host("http://x.gamesite.example/sdk/") + action+"/");
        strUrlBuilder.append("appinfo/").append(getAppInfo(true));
        String url = strUrlBuilder.toString();
        return url;
    }

    /**
     * SDK接口的URL，参数拼接在后面
     */
    public static String createXiuUrl(final String action, Map<String, String> params) {
        // A null map gives the bare SDK URL with no app info.
        if (params == null)
            return (host("http://x.gamesite.example/sdk/") + action);
        else {
            // appinfo is added to the caller's map, so that map is changed; its raw value is
            // encoded with the rest below.
            params.put("appinfo", getAppInfo(false));
        }
        final StringBuilder strUrlBuilder = new StringBuilder(host("http://x.gamesite.example/sdk/") + action);
        try {
            // Pairs follow action directly with no ?, in the map's iteration order, and each ends
            // with &, e.g. a=1&appinfo=...&; action must carry its own separator.
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                strUrlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                strUrlBuilder.append('=');
                strUrlBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                strUrlBuilder.append('&');
            }
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
        String url = strUrlBuilder.toString();
        return url;
    }





    public static final String ACCOUNTS_KEY = "accountsInfo";
    /**
     * Filled from AppManager on first use and kept for the process; a null or empty value is
     * fetched again on the next call.
     */
    private static String appInfo;

    public static boolean isVip = false;
    /** Switches every ad off, whatever the app config says. */
    public static boolean adsDisabled = false;

    public static String getAppInfo(final boolean is) {
        if (TextUtils.isEmpty(appInfo)) {
            appInfo = AppManager.getInstance().getAppInfo();
        }
        String result;
        if (is) {
            try {
                // true gives the URL-encoded form used inside URLs; false gives the raw string.
                result = URLEncoder.encode(appInfo, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
                result = appInfo;
            }
        } else {
            result = appInfo;
        }
        return result;
    }


    public static String getDeviceNumber(Context context) {
        if (TextUtils.isEmpty(deviceNumber)) {
            String tmpDeviceNumber;
            TelephonyManager phoneMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // A SecurityException, such as a missing phone-state permission, or a null id
                // falls back to ANDROID_ID.
                tmpDeviceNumber = phoneMgr.getDeviceId();
            } catch (SecurityException e) {
                tmpDeviceNumber = null;
            }
            if (null == tmpDeviceNumber) {
                tmpDeviceNumber = Settings.System.getString(
                        context.getContentResolver(), Settings.System.ANDROID_ID);
            }
            deviceNumber = tmpDeviceNumber;
        }
        return deviceNumber;
    }

    /**
     * 删除Pref中的值
     */
    public static void delPref(final Context context, final String key) {
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.remove(key);
        // commit writes synchronously; its success result is dropped here.
        ed.commit();
    }

    /**
     * 获取Pref中的值
     */
    public static String getPref(final Context context, final String key,
                                 final String defaultVal) {
        String settings = defaultVal;
        try {
            final SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Any failure, such as a non-String value stored under key, returns defaultVal.
            settings = sharedPreferences.getString(key, defaultVal);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    /**
     * The sid of the logged-in user this process holds; empty when nobody is logged in.
     */
    public static String getSid() {
        String sid = AppDataEnum.INSTANCE.sid;
        return sid == null ? "" : sid;
    }

    /**
     * The stored login token: the sid saved under "sid" by the last login, "" if none.
     */
    public static String getToken(final Context context) {
        return getPref(context, "sid", "");
    }

    /**
     * Same as getPref (the newer tree's name).
     */
    public static String getString(final Context context, final String key,
                                   final String defaultVal) {
        return getPref(context, key, defaultVal);
    }

    /**
     * Same as setPref (the newer tree's name).
     */
    public static boolean putString(final Context context, final String key,
                                    final String val) {
        return setPref(context, key, val);
    }

    /**
     * Same as delPref (the newer tree's name).
     */
    public static void remove(final Context context, final String key) {
        delPref(context, key);
    }

    public static int getVerCode(Context context) {
        // -1 is returned if the package can't be found.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    public static boolean isSdcardInsert() {
        String sdState = Environment.getExternalStorageState();
        // Same test as FileUtil.hasSDCardMounted: only MEDIA_MOUNTED counts.
        final boolean isInsert = !sdState.equals(Environment.MEDIA_MOUNTED) ? false
                : true;
        return isInsert;
    }

    /**
     * 保存值到Pref中
     */
    public static boolean setPref(final Context context, final String key,
                                  final String val) {
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putString(key, val);
        // Returns commit's result, which is false if the write to storage failed.
        return ed.commit();
    }

    /**
     * 创建GET请求的参数串
     *
     * @return url
     */
    public String creatGetURL(Map<String, String> maps) {

        // Unlike the static builders, this is an instance method, and a null map gives an empty
        // string.
        if (maps == null)
            return "";
        else {
            // appinfo comes straight from AppManager, bypassing the cached value, and is added to
            // the caller's map.
            maps.put("appinfo", AppManager.getInstance().getAppInfo());
        }
        final StringBuilder strUrlBuilder = new StringBuilder();
        try {
            // Only the query part is built, each pair followed by &, e.g. id=5&appinfo=...& in the
            // map's iteration order.
            for (final Map.Entry<String, String> entry : maps.entrySet()) {
                strUrlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                strUrlBuilder.append('=');
                strUrlBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                strUrlBuilder.append('&');
            }
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
        final String url = strUrlBuilder.toString();
        return url;
    }


}
