package com.jalvatia.v4.data;

public class ConfigFacade
{
    protected static final String logTag = "CocoData_" + ConfigFacade.class.getSimpleName();
    protected static ConfigSyncManager cache = null;

    protected static String buildKey(String appId, String key) {
        String appIdKey = appId + "_" + key;
        if (cache != null) {
            String str = appId + "_" + key;
            String str1 = cache.prefs().getString(str, null);
            String str2 = (new StringBuilder("getKeyForAppId=")).append(str).append(",    value=").append(str1).toString();
        }
        return appIdKey;
    }

    protected static void syncAll()
    {
        if(cache == null){
            String str = logTag;
        } else {
            cache.cancelSchedule();
        }
    }

    protected static void registerCallback(String appId, ConfigListener callback)
    {
        if(cache == null){
            String str = logTag;
        } else {
            cache.registerCallback(appId, callback);
        }

    }

    protected static void putString(String appId, String key, String value)
    {
        if(cache == null){
            String str = logTag;
        } else {
            cache.setAppInfo(appId, key, value);
        }
    }

    protected static boolean getBoolean(String appId, String key, boolean defaultValue)
    {
        if(cache == null){
            String str = logTag;
        } else {
            String value = cache.prefs().getString(buildKey(appId, key), null);
            if (value != null && value.trim().length() > 0) {
                if (value.trim().equals("true")) {
                    return true;
                } else if (value.trim().equals("false")) {
                    return false;
                }
            }
        }
        return defaultValue;
    }

    protected static String getString2(String appId, String key, String defaultValue)
    {
      if(cache == null){
            String str = logTag;
        } else {
            String value = cache.prefs().getString(buildKey(appId, key), defaultValue);
            return value;
        }
      return defaultValue;
    }
}
