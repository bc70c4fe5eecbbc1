/*
 * Collects device, screen, network and app-configuration values for the SDK. It keeps them both in
 * memory (static fields here and in SdkConfig) and in one private shared preferences file.
 * loadAppMetaData is the writer: it reads the screen metrics, the subscriber ID and four manifest
 * meta-data entries, then stores each in memory and in the file. The width, scale, app ID, key,
 * channel and IMSI getters fall back to the file when the in-memory value is unset, so they can
 * return values persisted by an earlier run. buildDeviceParams turns these values into a query
 * string for server requests.
 */
package org.calnovia.score.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.URLEncoder;

import org.calnovia.score.sdk.SdkConfig;

public class DeviceInfo {
	/**
	 * These caches stay null until loadAppMetaData runs, and getScreenWidth and getScale use null
	 * to decide whether to read the stored value instead.
	 */
	public static Float           scale             = null;
	public static Float           scaledDensity     = null;
	/**
	 * screenWidth always ends up as the shorter screen side and screenHeight as the longer one,
	 * whatever the orientation at load time.
	 */
	public static Integer         screenWidth       = null;
	public static Integer         screenHeight      = null;
	
	/**
	 * When a uuid is already stored, only that uuid is sent. Otherwise the full set of device
	 * fields is sent, ending with an empty "uuid=". Apart from the brand, none of the values are
	 * URL-encoded.
	 */
	public static String buildDeviceParams(Context ctx){
		String uuid = DeviceInfo.getUuid(ctx);
		
		// getUuid returns "" when no "uuid" key exists, so this else branch is the path taken
		// before any uuid has been saved.
		if(!uuid.equals("")){
			return "uuid=" + uuid;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	        DisplayMetrics metrics =  new DisplayMetrics();
	        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	        wm.getDefaultDisplay().getMetrics(metrics);
	        
			// sw and sh are the short and long sides, so a 1920x1080 landscape screen still gives
			// sw=1080&sh=1920. Any field that returns null appears as the text "null".
			return "imei=" + getDeviceId(telephonyManager) +
					"&telModel=" + getPhoneModel() +
					"&netEnv=" + getNetworkType(ctx) +
					"&areaCode=" + getAreaCode(telephonyManager) +
					"&telNum=" + getTelNumber(telephonyManager) +
					"&operator=" + getOperatorName(telephonyManager) +
					"&os=" + getOsVersion() +
					"&brand=" + getBrand() + "&sw=" + getShortSide(metrics) + 
					"&sh=" + getLongSide(metrics) + "&uuid=" + uuid;
		}
	}

	/**
	 * Must run before the cached getters can return fresh values. It takes the subscriber ID from
	 * the telephony service and the screen size and densities from the default display, and writes
	 * every value to the preferences file.
	 */
	public static void loadAppMetaData(Context ctx){
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

	        WindowManager wm  = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics metrics = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(metrics);
			
			// Mode 0 is the private mode. Every reader in this class opens this same file name,
			// which is what ties the fallbacks to these writes.
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			
			SdkConfig.imsi   = DeviceInfo.getSubscriberId(telephonyManager);
			screenWidth      = (int)Math.round(metrics.widthPixels);
			screenHeight     = (int)Math.round(metrics.heightPixels);
	       
			// Swap so that width holds the shorter side. For example, landscape metrics of
			// 1920x1080 are stored as width 1080 and height 1920.
			if (screenWidth > screenHeight) {
				screenWidth  = (int)Math.round(metrics.heightPixels);
				screenHeight = (int)Math.round(metrics.widthPixels);
	        }
			
			// Each value gets its own editor and a synchronous commit, so the file is updated
			// before the method goes on.
			sp.edit().putInt("SCREEN_WIDTH", screenWidth).commit();
			sp.edit().putInt("SCREEN_HEIGHT", screenHeight).commit();
			sp.edit().putFloat("SCALE", metrics.density).commit();
			sp.edit().putFloat("FONTSCALE", metrics.scaledDensity).commit();
			sp.edit().putString("IMSI", SdkConfig.imsi).commit();
			
			scale = metrics.density;
			scaledDensity = metrics.scaledDensity;

			// If any of the four keys is missing, get returns null and toString throws. The inner
			// catch then reloads all four fields from the file, overwriting any values already
			// taken from meta-data.
			if(appInfo.metaData != null){
				try {
					SdkConfig.appId          = appInfo.metaData.get("YJF_APP_ID").toString();
			        SdkConfig.appKey         = appInfo.metaData.get("YJF_APP_KEY").toString();
			        SdkConfig.devId          = appInfo.metaData.get("YJF_DEV_ID").toString();
			        SdkConfig.appChannel     = appInfo.metaData.get("YJF_APP_CHANNEL").toString();
				
			        sp.edit().putString("APP_ID", SdkConfig.appId).commit();
			        sp.edit().putString("APP_KEY", SdkConfig.appKey).commit();
			        sp.edit().putString("DEV_ID", SdkConfig.devId).commit();
			        sp.edit().putString("APP_CHANNEL", SdkConfig.appChannel).commit();
				} catch (Exception e) {
					SdkConfig.appId          = sp.getString("APP_ID", "");
					SdkConfig.appKey         = sp.getString("APP_KEY", "");
					SdkConfig.devId          = sp.getString("DEV_ID", "");
					SdkConfig.appChannel     = sp.getString("APP_CHANNEL", "");
				}
	        } else {
	        	SdkConfig.appId          = sp.getString("APP_ID", "");
				SdkConfig.appKey         = sp.getString("APP_KEY", "");
				SdkConfig.devId          = sp.getString("DEV_ID", "");
				SdkConfig.appChannel     = sp.getString("APP_CHANNEL", "");
	        }
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("[ERR]", "getMetaData: " + e);
		} catch (NullPointerException e) {
			Logger.error("[ERR]", "getMetaData: " + e);
		}
	}
	
	/**
	 * Returns 0 if neither loadAppMetaData nor an earlier run has stored a width.
	 */
	public static Integer getScreenWidth(Context ctx){
		if(screenWidth == null){
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			return sp.getInt("SCREEN_WIDTH", 0);
		}
		return screenWidth;
	}
	
	/**
	 * Falls back to the stored density, or 0 if none was stored. With a scale of 0, dipToPx
	 * returns 0 for every input.
	 */
	public static Float getScale(Context ctx){
		if(scale == null){
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			return sp.getFloat("SCALE", 0);
		}
		return scale;
	}
	
	/**
	 * The in-memory value is used unless it is the "" literal, in which case the stored value is
	 * read. getAppKey, getAppChannel and getImsi follow the same pattern with their own keys.
	 */
	public static String getAppId(Context ctx){
		if(SdkConfig.appId == ""){
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			return sp.getString("APP_ID", "");
		}
		return SdkConfig.appId;
	}
	
	public static String getAppKey(Context ctx){
		if(SdkConfig.appKey == ""){
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			return sp.getString("APP_KEY", "");
		}
		return SdkConfig.appKey;
	}
	
	public static String getAppChannel(Context ctx){
		if(SdkConfig.appChannel == ""){
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			return sp.getString("APP_CHANNEL", "");
		}
		return SdkConfig.appChannel;
	}
	
	public static String getImsi(Context ctx){
		if(SdkConfig.imsi == ""){
			SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
			return sp.getString("IMSI", "");
		}
		return SdkConfig.imsi;
	}
	
	/**
	 * Reads the MAC address from the current Wi-Fi connection info.
	 */
	public static String getMacAddress3(Context ctx){
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * Returns the BSSID of the access point in the current Wi-Fi connection info.
	 */
	public static String getBssid(Context ctx){
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getBSSID();
	}
	
	private static String getShortSide(DisplayMetrics metrics){
		return (metrics.widthPixels <= metrics.heightPixels) ? String.valueOf(Math.round(metrics.widthPixels)) : String.valueOf(Math.round(metrics.heightPixels));
	}
	
	private static String getLongSide(DisplayMetrics metrics){
		return (metrics.widthPixels <= metrics.heightPixels) ? String.valueOf(Math.round(metrics.heightPixels)) : String.valueOf(Math.round(metrics.widthPixels));
	}
	
	/**
	 * Nothing in this class writes the "uuid" or "sid" keys; these methods only read them, with ""
	 * as the default.
	 */
	public static String getUuid(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
		String uuid = sp.getString("uuid", "");
		return uuid;
	}
	public static String getSid(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", 0);
		String sid = sp.getString("sid", "");
		return sid;
	}
	
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel. For example, 25 dip at a scale of
	 * 1.5 gives 37.5 + 0.5, which truncates to 38.
	 */
	public static int dipToPx(Context ctx, float dip){
		return (int) (dip * getScale(ctx) + 0.5f);
	}
	
	/**
	 * No separator is added, so release "4.4" becomes "Android4.4".
	 */
	public static String getOsVersion(){
		return "Android" + android.os.Build.VERSION.RELEASE;
	}
	
	private static String getDeviceId(TelephonyManager telephonyManager){
		return telephonyManager.getDeviceId();
	}
	
	public static String getSubscriberId(TelephonyManager telephonyManager){
		return telephonyManager.getSubscriberId();
	}
	
	/**
	 * Uses the manufacturer when it is non-empty and otherwise the brand, lowercased. The
	 * one-argument URLEncoder.encode uses the platform default charset.
	 */
	private static String getBrand(){
		String brand = (android.os.Build.MANUFACTURER != null && !android.os.Build.MANUFACTURER.equals("")) ? android.os.Build.MANUFACTURER.toLowerCase() : android.os.Build.BRAND.toLowerCase();
		
		return URLEncoder.encode(brand);
	}
	
	/**
	 * Lowercases the model and removes spaces only; other characters go into the query unchanged.
	 */
	private static String getPhoneModel(){
		return android.os.Build.MODEL.toLowerCase().replace(" ", "");
	}
	
	/**
	 * Returns the subscriber ID, the same value as getSubscriberId.
	 */
	private static String getAreaCode(TelephonyManager telephonyManager){
		return telephonyManager.getSubscriberId();
	}
	
	/**
	 * Always returns "", so the request always carries an empty telNum.
	 */
	private static String getTelNumber(TelephonyManager telephonyManager){
		return "";
	}
	
	/**
	 * Maps a few fixed SIM operator codes to names. Any other code, or an empty one, leaves the
	 * result as "".
	 */
	private static String getOperatorName(TelephonyManager telephonyManager){
		String operatorName = "";
		String IMSI = telephonyManager.getSimOperator();
		if (IMSI.length() > 0) {
			if ((IMSI.equals("46000")) || (IMSI.equals("46002"))) {
				operatorName = "China Mobile";
			} else if (IMSI.equals("46001")) {
				operatorName = "China Unicom";
			} else if (IMSI.equals("46003")) {
				operatorName = "China Telecom";
			}
		}
		return operatorName;
	}
	
	/**
	 * Classifies the network from the first row of the APN table at SdkConfig.apnUri. An empty
	 * table gives "WIFIAndCMNET". The listed internet APN names give "WIFIAndCMNET", and the
	 * listed wap names give "CMWAP". Any exception, such as a null cursor or a refused query,
	 * leaves "NONET".
	 */
	private static String getNetworkType(Context ctx) {
		String netType = "NONET";
		try {
			Cursor c = ctx.getContentResolver().query(SdkConfig.apnUri,
					new String[] { "_id", "apn", "type" }, null, null, null);
			c.moveToFirst();
			if (c.getCount() != 0) {
				if (!c.isAfterLast()) {
					String apn = c.getString(1);
					if ((apn.equalsIgnoreCase("cmnet"))
							|| (apn.equalsIgnoreCase("3gnet"))
							|| (apn.equalsIgnoreCase("uninet"))
							|| (apn.equalsIgnoreCase("#777"))
							|| (apn.equalsIgnoreCase("ctnet"))
							|| (apn.equalsIgnoreCase("internet"))) {
						netType = "WIFIAndCMNET";
					} else if ((apn.equalsIgnoreCase("cmwap"))
							|| (apn.equalsIgnoreCase("3gwap"))
							|| (apn.equalsIgnoreCase("uniwap"))) {
						netType = "CMWAP";
					}
				} else {
					// This branch queries all columns and compares the "user" column of the first
					// row.
					Cursor c1 = ctx.getContentResolver().query(
							SdkConfig.apnUri, null, null, null, null);
					c1.moveToFirst();
					String user = c1.getString(c1.getColumnIndex("user"));
					if (user.equalsIgnoreCase("ctnet")) {
						netType = "WIFIAndCMNET";
					}

					c1.close();
				}
			} else {
				netType = "WIFIAndCMNET";
			}
			c.close();
		} catch (Exception localException) {
		}
		return netType;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available; no active
	 * network gives false.
	 */
	public static boolean isNetworkAvailable(Context ctx){
		ConnectivityManager connectivity = (ConnectivityManager)ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			return true;
		}
		return false;
	}
}
