package com.jalvatia.v4.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

    private static String logTag = "CocoData_" + DeviceInfo.class.getSimpleName();
    private static DeviceInfo instance = null;
    private static Map<String, String> appMap = new HashMap<String, String>();
    private static Map<String, String> deviceMap = new HashMap<String, String>();
    private static Map<String, String> fingerprintMap = new HashMap<String, String>();
    private static Map<String, String> localMap = new HashMap<String, String>();
    private static Map<String, String> targetMap = new HashMap<String, String>();

    private static Map<String, Map<String, String>> appTargetMaps = new HashMap<String, Map<String, String>>();
    private Context context;

    private DeviceInfo(Context context) {
        this.context = context;
        this.collectInfo();
    }

    public static DeviceInfo getInstance(final Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * 采集目标用户/设备/应用/本地等信息
     */
    private void collectInfo() {
        String msg = logTag;
        try {
            PackageInfo packageInfo;
            Locale locale;
            String device = Build.DEVICE;
            String osVersion = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            String brand = Build.BRAND;

            locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            targetMap.put("platform", "Android");
            if (osVersion != null) {
                targetMap.put("osVersion", osVersion);
            }
            if (language != null) {
                targetMap.put("language", language);
            }
            if (country != null) {
                targetMap.put("country", country);
            }

            if (device != null) {
                targetMap.put("device", device);
            }
            if (versionName != null) {
                targetMap.put("appVersion", versionName);
            }

            fingerprintMap.put("dn", Build.MODEL);
            fingerprintMap.put("dm", Build.MANUFACTURER);
            String[] mccMnc = SystemInfoUtils.getMccMnc(context);
            if (mccMnc != null) {
                fingerprintMap.put("mcc", mccMnc[0]);
                fingerprintMap.put("mnc", mccMnc[1]);
            }
            String ca = SystemInfoUtils.getCarrierName(context);
            if (ca != null) {
                fingerprintMap.put("ca", ca);
            }
            fingerprintMap.put("bt", String.valueOf(SystemClock.elapsedRealtime()));
            String rm = SystemInfoUtils.getWifiBssid(context);
            String rs = SystemInfoUtils.getWifiSsid(context);
            fingerprintMap.put("rm", rm);
            fingerprintMap.put("rs", rs);

            appMap.put("name", appName);
            appMap.put("version", versionName);
            appMap.put("appIdentifier", packageName);

            deviceMap.put("type", "AndroidPhone");
            deviceMap.put("model", model);
            deviceMap.put("brand", brand);
            deviceMap.put("imei", SystemInfoUtils.getImei(context));
            deviceMap.put("imsi", SystemInfoUtils.getImsi(context));
            deviceMap.put("os", "Android");
            deviceMap.put("os_version", osVersion);
            deviceMap.put("jailbreak", SystemInfoUtils.isRooted() ? "true" : "false");
            deviceMap.put("ua", SystemInfoUtils.getUserAgent(context));
            deviceMap.put("mac", SystemInfoUtils.getMacAddress2(context));

            localMap.put("ip", SystemInfoUtils.getIpAddress());
            localMap.put("lang", language);
            localMap.put("cc", country);
            localMap.put("net", SystemInfoUtils.getNetworkType(context));
            localMap.put("machine", SystemInfoUtils.getPhoneType2(context));
            Map<String, String> cellInfo = SystemInfoUtils.getNetworkCellInfo(context);
            if (cellInfo != null) {
                localMap.putAll(cellInfo);
            }
        } catch (Exception e) {
            msg = logTag;
            e.getMessage();
        }
    }


    public Map<String, String> getAppInfo() {
        return this.appMap;
    }

    // Shared target info merged with the values set for this appId
    public Map<String, String> getTargetInfo(String appId) {
        Map m = appTargetMaps.get(appId);
        if (m != null) {
            Map all = new HashMap(targetMap);
            all.putAll(m);
            return all;
        } else {
            return targetMap;
        }
    }

    public void setTargetInfo(final String appId, final String key, final String value) {
        if (appId == null || key == null || value == null) return;
        Map m = this.appTargetMaps.get(appId);
        if (m == null) {
            m = new HashMap<String, String>();
        }
        m.put(key, value);
        this.appTargetMaps.put(appId, m);
    }

    public Map<String, String> getDeviceInfo() {
        return this.deviceMap;
    }

    public Map<String, String> getLocalInfo() {
        return this.localMap;
    }

    public Map<String, String> getFingerprint() {
        return this.fingerprintMap;
    }


}
