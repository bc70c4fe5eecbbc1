/*
 * Produces an identifier meant to stay the same for the app on this device by keeping it twice, as
 * a JSON record in shared preferences and as a file named clog in app directories, and reconciling
 * the two copies. getUniqueId reads both copies and the current Android ID, IMEI and MAC address,
 * then reuses, copies or regenerates the uid depending on which copies exist and whether they
 * match the device. The uid and the three device values are static fields shared by every
 * instance, so once a uid is set, later calls return it without touching storage; the preferences
 * handle is cached per instance.
 */
package com.jalvatia.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备唯一标识获取类。
 */
public class DeviceIdProvider {

	// 私有变量
	/** 日志TAG **/
	private static final String TAG = DeviceIdProvider.class.getName();
	/** 设备唯一标识 **/
	private static String uniqueId = null;
	
	/** Android ID **/
	private static String androidId = null;
	/** IMEI **/
	private static String deviceId = null;
	/** MAC地址 **/
	private static String macAddress = null;
	/** Shared Preference **/
	private SharedPreferences prefs = null;
	/** 应用私有目录名（取自外存公用目录名） **/
	private String[] publicDirNames = new String[] { Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MUSIC };

	/**
	 * 生成缓存数据串
	 * @return
	 */
	private String buildCacheJson() {
		// An empty result means the record could not be built; saveUidToPrefs ignores empty
		// content.
		String ret = "";
		// This timestamp is what resolveCacheConflict compares to keep the older of two matching
		// copies.
		Long curTime = System.currentTimeMillis();

		try {
			JSONObject json = new JSONObject();
			// The record is built from the static fields, so getUniqueId must fill the device
			// values and uniqueId before calling this.
			json.put("anid", androidId);
			json.put("imei", deviceId);
			json.put("uniqid", uniqueId);
			json.put("mac", macAddress);
			json.put("time", curTime);
			ret = json.toString();
		} catch (JSONException e) {
			String message = "compose json string error:" + (e.getMessage() != null ? e.getMessage() : "");
		}

		return ret;
	}
	
	private String readFile(File file) {
		String result = "";
		FileInputStream fin = null;
		try {
			try {
				// A missing file yields the empty string, which readCachedData and getUniqueId
				// treat as no cached copy.
				fin = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				String message = "File:" + file.getName() + " not found";
				return result;
			}
			int c = -1;
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((c = fin.read()) != -1) {
					bos.write(c);
				}
				result = new String(bos.toByteArray());
			} catch (IOException e) {
				String msg = TextUtils.isEmpty(e.getMessage()) ? "unknow exception" : e.getMessage();
				String message = "IOException:" + msg;
				return result;
			}
		} finally {
			// Runs on every path, including the early return after a read error, so the stream is
			// closed whenever it was opened.
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (Exception e) {
				// 关闭失败时忽略
			}
		}
		return result;
	}

	/**
	 * 解析某个缓存字符串的uid，合法则返回uid，否则返回空串
	 * @param str
	 * @return
	 */
	private String parseCacheUid(String str) {
		String ret = "";
		try {
			// Input that is not a JSON object, including an empty string, throws and leaves the
			// result empty.
			JSONObject json = new JSONObject(str);
			String tmp = json.optString("anid", "");
			String imeiTmp = json.optString("imei", "");
			String macTmp = json.optString("mac", "");
			String uidTmp = json.optString("uniqid", "");
			// A record counts as this device's if any one of Android ID, IMEI or MAC equals the
			// current value, so a changed IMEI with an unchanged Android ID still matches.
			if (tmp.equals(androidId) || imeiTmp.equals(deviceId) || macTmp.equals(macAddress)) {
				if (!TextUtils.isEmpty(uidTmp)) {
					ret = uidTmp;
				}				
			}
		} catch (JSONException e) {
			String message = "cache data can not be changed to invalid json, error:"
					+ (e.getMessage() != null ? e.getMessage() : "");
		}
		
		return ret;
	}
	
	/**
	 * 将uid写入preference，这里的uid是json字符串
	 * @param context
	 * @param content
	 */
	private void saveUidToPrefs(Context context, String content) {
		// Empty content is skipped so a stored record is never replaced by nothing.
		if (!TextUtils.isEmpty(content)) {
			if (null == prefs) {
				prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cocouid", content);
			// commit writes synchronously, so the record is stored before this method returns.
			editor.commit();
		}
	}
	
	/**
	 * 两份缓存数据不一致的处理方法，也是生成最后的uid的方法
	 * @param context
	 * @param cacheFile json字符串
	 * @param cachePref json字符串
	 */
	private void resolveCacheConflict(Context context, String cacheFile, String cachePref) {
		try {
			JSONObject fileJson = new JSONObject(cacheFile);
			JSONObject prefJson = new JSONObject(cachePref);
			String uidFile = fileJson.optString("uniqid", "");
			String uidPref = prefJson.optString("uniqid", "");
			/// 如果两个uid一致，则无需再做任何处理
			if (uidFile.equals(uidPref)) {
				uniqueId = uidFile;
				return;
			} else {
				String anidFile = fileJson.optString("anid", "");
				String imeiFile = fileJson.optString("imei", "");
				String macFile = fileJson.optString("mac", "");
				Long timeFile = fileJson.optLong("time");
				String anidPref = prefJson.optString("anid", "");
				String imeiPref = prefJson.optString("imei", "");
				String macPref = prefJson.optString("mac", "");
				long timePref = prefJson.optLong("time");
				/// 若两份数据都与当前设备信息一致（anid, imei, mac其中一个相同），则取时间较早的一份
				if (((anidFile.equals(androidId) || imeiFile.equals(deviceId) || macFile.equals(macAddress)) 
						&& (anidPref.equals(androidId) || imeiPref.equals(deviceId))) || macPref.equals(macAddress)) {
					// The earlier time wins and a tie goes to the preferences copy; the other
					// store is overwritten with the winner's whole record, keeping its original
					// time. Example: file time 1000, preferences time 2000, so the file uid is
					// used and the file JSON is written to preferences.
					if (timeFile < timePref) {
						uniqueId = fileJson.optString("uniqid", "");
						saveUidToPrefs(context, cacheFile);
					} else {
						uniqueId = prefJson.optString("uniqid", "");
						saveCacheToStorage(context, cachePref);
					}
				} else {
					/// 否则优先使用信息一致的数据，若都没有相同的，则重新生成数据
					if (anidFile.equals(androidId) || imeiFile.equals(deviceId) || macFile.equals(macAddress)) {
						uniqueId = fileJson.optString("uniqid", "");
						saveUidToPrefs(context, cacheFile);
					} else if (anidPref.equals(androidId) || imeiPref.equals(deviceId) || macPref.equals(macAddress)) {
						uniqueId = prefJson.optString("uniqid", "");
						saveCacheToStorage(context, cachePref);
					} else {
						// Neither copy matches the device, so a new uid and record with the
						// current time replace both stores.
						uniqueId = generateUuid(androidId, deviceId);
						String data = buildCacheJson();
						saveUidToPrefs(context, data);
						saveCacheToStorage(context, data);
					}
				}
			}
		} catch (JSONException e) {
			// If either copy is not valid JSON, the preferences copy is still tried through
			// parseCacheUid before a new uid is generated, and both stores get a freshly built
			// record.
			String msg = e.getMessage() == null ? "" : e.getMessage();
			String message = "compare both cache data error:" + msg;
			uniqueId = parseCacheUid(cachePref);
			if (TextUtils.isEmpty(uniqueId)) {
				uniqueId = generateUuid(androidId, deviceId);
			}
			String data = buildCacheJson();
			saveUidToPrefs(context, data);
			saveCacheToStorage(context, data);
		}
	}

	/**
	 * 写入缓存文件，这里的内容是json字符串
	 * @param content
	 */
	private void writeCacheFile(String dirname, String content) {
		// The file is always named clog inside the given directory; if it cannot be created the
		// write is skipped.
		File file = new File(dirname + "/clog");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
		FileOutputStream fos = null;
		try {
			// Opened without append, so any earlier record in the file is replaced.
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
		} catch (Exception e) {
			// 写入失败时忽略
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					// 关闭失败时忽略
				}
			}
		}
	}
	
	/**
	 * 读取preference中存取的uid
	 * 注意：不处理错误和异常
	 * @param context
	 * @return 返回json串，格式为：{"anid":"xxx", "imei":"xxx", "uniqid":"xxx", "mac":"xxx", "time":yyy}
	 */
	private String loadUidFromPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("coco_pref", Context.MODE_PRIVATE);
		}
		// Returns the empty string when nothing is stored, which getUniqueId reads as a missing
		// copy.
		return prefs.getString("cocouid", "");
	}

	/**
	 * 生成UUID
	 * @param androidId
	 * @param deviceId
	 * @return
	 */
	private String generateUuid(String androidId, String deviceId) {
		// The most significant half mixes the two hashes and the least significant half is the
		// current time. Example: Android ID "a" (hash 97) and IMEI "b" (hash 98) give 97 << 32 |
		// 98, that is 0x0000006100000062.
		UUID uuid = new UUID(((long) androidId.hashCode()) << 32 | deviceId.hashCode(), System.currentTimeMillis());
		return uuid.toString();
	}
	
	/**
	 * 保存缓存数据
	 * @param context
	 * @param cacheData
	 */
	private void saveCacheToStorage(Context context, String cacheData) {
		String state = Environment.getExternalStorageState();
		String path = "";
		// readCachedData uses the same mounted test, so reads look in the same directories that
		// writes used under the same state.
		if (state.equals(Environment.MEDIA_MOUNTED)) {	//外存存在，写入应用私有的各目录
			for (int i = 0; i < publicDirNames.length; i++) {
				// getDir creates the named directory in the app's private storage if needed; the
				// external storage directory names only serve as names here.
				path = context.getDir(publicDirNames[i], Context.MODE_PRIVATE).getAbsolutePath();
				writeCacheFile(path, cacheData);
			}
		} else {	//外存不存在，写入应用缓存目录
			path = context.getCacheDir().getAbsolutePath();
			writeCacheFile(path, cacheData);
		}
	}
	
	/**
	 * 读取缓存数据
	 * @param context
	 * @return
	 */
	private String readCachedData(Context context) {
		String ret = "";
		String state = Environment.getExternalStorageState();
		String path = "";
		if (state.equals(Environment.MEDIA_MOUNTED)) { 
			// Directories are tried in array order and the first non-empty file wins.
			for (int i = 0; i < publicDirNames.length; i++) {
				path = context.getDir(publicDirNames[i], Context.MODE_PRIVATE).getAbsolutePath();
				File file = new File(path + "/clog");
				if (file.exists()) {
					ret = readFile(file);
					if (!TextUtils.isEmpty(ret)) {
						break;
					}
				}
			}			
		} else {
			path = context.getCacheDir().getAbsolutePath();
			File file = new File(path + "/clog");
			if (file.exists()) {
				ret = readFile(file);
			}
		}
		
		return ret;
	}
	
	/**
	 * get Android ID
	 * 
	 * @param context
	 * @return
	 */
	private String getAndroidId(Context context) {
		String ret = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String message = "Settings.Secure.ANDROID_ID: " + ret;
		// Null becomes the empty string so the equals comparisons elsewhere never receive null.
		if (null == ret) {
			ret = "";
		}
		return ret;
	}

	/**
	 * get IMEI number
	 * 
	 * @param context
	 * @return
	 */
	private String getImei(Context context) {
		String imei = "";
		// Without READ_PHONE_STATE the IMEI stays empty.
		if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (null == tm) {
				imei = "";
			} else {
				imei = tm.getDeviceId();
				if (null == imei) {
					imei = "";
				}
			}
		}

		return imei;
	}

	/**
	 * get Mac Address
	 * @param context
	 * @return
	 */
	private String getMacAddress(Context context) {
		String macAddress = "";
		// Without ACCESS_WIFI_STATE the MAC stays empty.
		if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();

			if (null != wifiInf) {
				macAddress = wifiInf.getMacAddress();
			}
		}

		if (null != macAddress) {
			// Colons are removed, so aa:bb:cc:dd:ee:ff is stored as aabbccddeeff.
			macAddress = macAddress.replaceAll(":", "");
		} else {
			macAddress = "";
		}
		return macAddress;
	}
	
	/**
	 * 设计原则：uid保存到preference和缓存文件中，两者比较后确定最终的uid
	 * 一致：anid, imei, mac地址中有一个相同则为一致
	 * 返回SDK的唯一标识符
	 * 
	 * @param context
	 * @return
	 */
	public String getUniqueId(Context context) {
		// The static uid is reused across instances, so storage and device values are read only
		// until a uid has been set.
		if (!TextUtils.isEmpty(uniqueId)) {
			return uniqueId;
		}
		
		String uidPrefs = loadUidFromPrefs(context);
		String cacheData = readCachedData(context);		
		// Device values must be filled before any branch below, since parseCacheUid, generateUuid
		// and buildCacheJson all read them.
		androidId = this.getAndroidId(context);
		deviceId = this.getImei(context);
		macAddress = this.getMacAddress(context);
		
		/**
		 * 4种情况处理
		 */
		if (TextUtils.isEmpty(uidPrefs) && TextUtils.isEmpty(cacheData)) {
			uniqueId = this.generateUuid(androidId, deviceId);
			String tmp = buildCacheJson();
			if (!TextUtils.isEmpty(tmp)) {
				saveUidToPrefs(context, tmp);
				saveCacheToStorage(context, tmp);
			}
		} else if (TextUtils.isEmpty(uidPrefs)) {
			String tmp = parseCacheUid(cacheData);
			if (!TextUtils.isEmpty(tmp)) {
				uniqueId = tmp;
				String newPrefStr = buildCacheJson();	// 重新取时间点
				saveUidToPrefs(context, newPrefStr);
			} else {
				uniqueId = this.generateUuid(androidId, deviceId);
				String data = buildCacheJson();
				saveUidToPrefs(context, data);
				saveCacheToStorage(context, data);
			}
		} else if (TextUtils.isEmpty(cacheData)) {
			String tmp = parseCacheUid(uidPrefs);
			if (!TextUtils.isEmpty(tmp)) {
				uniqueId = tmp;
				String newCacheData = buildCacheJson();	// 重新取时间点
				saveCacheToStorage(context, newCacheData);
			} else {
				uniqueId = this.generateUuid(androidId, deviceId);
				String data = buildCacheJson();
				saveUidToPrefs(context, data);
				saveCacheToStorage(context, data);
			}
		} else {
			// Both copies exist, so they are compared and reconciled, and this call sets uniqueId.
			resolveCacheConflict(context, cacheData, uidPrefs);
		}

		return uniqueId;
	}
}
