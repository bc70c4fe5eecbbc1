/*
 * Captures the device's build properties and the JVM's http.agent user agent once, in the
 * constructor, into public fields. Fifteen of them are also copied into properties, keyed by the
 * FIELD_ constants. board, bootloader, host, tags and buildType are kept as fields only.
 */
package com.lib.basic.bean;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import java.util.Arrays;
import java.util.Map;

public class DeviceInfo {
    /**
     * Keys for properties; each names the field stored under it.
     */
    public static final String FIELD_PRODUCT = "devicee_product";//产品名

    public static final String FIELD_BRAND = "devicee_brand";//品牌

    public static final String FIELD_DISPLAY = "devicee_display";//FIELD_DISPLAY 名
    public static final String FIELD_DEVICES_NAME = "devicee_devices"; //设备名
    public static final String FIELD_FINGERPRINT = "devicee_fingerprint";//fingerprint
    public static final String FIELD_HARDWARE = "devicee_hardware";

    public static final String FIELD_BUILD_ID = "devicee_id";
    public static final String FIELD_MANUFACTURER = "devicee_manufacturer";
    public static final String FIELD_MODEL = "devicee_model";
    public static final String FIELD_SERIAL = "devicee_serial";//设备串号

    public static final String FIELD_CPU_ABI = "devicee_cpu_ABI";//设备cpu型号

    public static final String FIELD_BASE_OS = "devicee_baseOS";
    public static final String FIELD_CODENAME = "devicee_codeName";

    public static final String FIELD_SDK_VERSION = "devicee_sdkVersion";//SDK_VERSION

    /**
     * Unlike the other keys, this one has no devicee_ prefix.
     */
    public static final String FIELD_USER_AGENT = "user-agent";

    public String product;
    public String brand;
    public String board;
    public String bootloader;
    public String display;
    public String device;
    public String fingerprint;
    public String hardware;
    public String host;
    public String buildId;
    public String manufacturer;
    public String model;
    public String serial;

    public String cpuAbi;//设备cpu型号

    public String sdkVersion;


    public String tags;
    public String buildType;
    /**
     * Stays "xx" on API levels below 23, where BASE_OS does not exist.
     */
    public String baseOs = "xx";
    public String codeName;
    public String userAgent;
    public Map<String, String> properties;

    public DeviceInfo() {
        product = Build.PRODUCT;
        brand = Build.BRAND;
        board = Build.BOARD;

        // From API 21 every supported ABI is listed, e.g. "[arm64-v8a, armeabi-v7a]"; earlier
        // levels give only the primary CPU_ABI, e.g. "armeabi-v7a".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cpuAbi = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            cpuAbi = Build.CPU_ABI;
        }

        bootloader = Build.BOOTLOADER;

        device = Build.DEVICE;

        display = Build.DISPLAY;
        fingerprint = Build.FINGERPRINT;
        hardware = Build.HARDWARE;
        host = Build.HOST;
        buildId = Build.ID;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        serial = Build.SERIAL;
        // Kept as text, e.g. 28 becomes "28", so the map holds only strings.
        sdkVersion = "" + Build.VERSION.SDK_INT;
        tags = Build.TAGS;
        buildType = Build.TYPE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            baseOs = Build.VERSION.BASE_OS;
        }
        codeName = Build.VERSION.CODENAME;
        // Null when the http.agent property is unset.
        userAgent = System.getProperty("http.agent");

        // Twelve is only the starting capacity; the map grows to hold the fifteen entries.
        properties = new ArrayMap<String, String>(12);
        properties.put(FIELD_PRODUCT, product);
        properties.put(FIELD_BRAND, brand);
        properties.put(FIELD_DISPLAY, display);
        properties.put(FIELD_DEVICES_NAME, device);
        properties.put(FIELD_FINGERPRINT, fingerprint);
        properties.put(FIELD_HARDWARE, hardware);
        properties.put(FIELD_BUILD_ID, buildId);
        properties.put(FIELD_MANUFACTURER, manufacturer);
        properties.put(FIELD_MODEL, model);
        properties.put(FIELD_SERIAL, serial);
        properties.put(FIELD_CPU_ABI, cpuAbi);
        properties.put(FIELD_SDK_VERSION, sdkVersion);
        // Put after the possible BASE_OS update, so the map carries the same value as the field.
        properties.put(FIELD_BASE_OS, baseOs);
        properties.put(FIELD_CODENAME, codeName);
        properties.put(FIELD_USER_AGENT, userAgent);
    }

}
