package com.jalvatia.v4.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class SystemInfoUtils {

	public static final String logTag = "CocoData_" + SystemInfoUtils.class.getSimpleName();

	/**
	 * 获取ip地址
	 */
	public static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ipAddr = inet.nextElement();
					if (!ipAddr.isLoopbackAddress() && ipAddr instanceof Inet4Address) {
						return ipAddr.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {
			String msg = logTag;
			e.getMessage();
		}
		return null;
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetworkType(Context context) {
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return "wifi";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return "2G/3G";
				} else {
					return String.valueOf(networkInfo.getType());
				}
			}
		}
		return "none";
	}

	/**
	 * 获取mac地址2
	 */
	public static String getMacAddress2(final Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getMacAddress() == null) {
			return null;
		}
		return wifiInfo.getMacAddress().replaceAll(":", "");
	}

	/**
	 * 是否ROOT
	 */
	public static boolean isRooted() {
		try {
			boolean rooted = false;
			if ((new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists()) {
				rooted = true;
			}
			return rooted;
		} catch (Exception e) {
			String msg = logTag;
			e.getMessage();
		}
		return false;
	}

	/**
	 * 获取国际移动设备身份码
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取国际移动用户识别码
	 */
	public static String getImsi(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	/**
	 * 获取网络状态
	 */
	public static Map<String, String> getNetworkCellInfo(Context context) {
		Map<String, String> cellInfo = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String operator = telephonyManager.getNetworkOperator();
			cellInfo = new HashMap<String, String>();
			if (operator != null && operator.trim().length() > 0) {
				int mcc = Integer.parseInt(operator.substring(0, 3));
				int mnc = Integer.parseInt(operator.substring(3));
				cellInfo.put("mcc", String.valueOf(mcc));
				cellInfo.put("mnc", String.valueOf(mnc));
			}
			Object cellLocation = telephonyManager.getCellLocation();
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				cellInfo.put("lac", String.valueOf(gsmCellLocation.getLac()));
				cellInfo.put("cellid", String.valueOf(gsmCellLocation.getCid()));
			}
		} catch (Exception e) {
			String msg = logTag
					+ e.getMessage();
			cellInfo = null;
		}
		return cellInfo;
	}

	/**
	 * 获取手机useragent
	 */
	public static String getUserAgent(Context context) {
		WebView webview = new WebView(context);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		return settings.getUserAgentString();
	}


	/**
	 * 判断手机型号GSM, CDMA 类型 2
	 */
	public static String getPhoneType2(final Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = mTelephonyManager.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			return "GMS";
		} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			return "CDMA";
		}
		return String.valueOf(phoneType);
	}

	/**
	 * 获取无线路由器的MAC地址
	 */
	public static String getWifiBssid(final Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return (wifiInfo != null) ? wifiInfo.getBSSID() : null;
	}

	/**
	 * 获取无线路由器的网络标示符
	 */
	public static String getWifiSsid(final Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		return (wifiInfo != null) ? wifiInfo.getSSID() : null;
	}

	/**
	 * 获取运营商代码(mcc+mnc)
	 */
	public static String getCarrierName(final Context context) {
		if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
				== PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				return telephonyManager.getNetworkOperator();
			}
		}
		return null;
	}

	/**
	 * 获取mcc+mnc
	 *
	 * @return mcc[0]  mnc[1]
	 */
	public static String[] getMccMnc(Context context) {
		String[] mcc_mnc = new String[2];
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) //GSM情况下
			{

				GsmCellLocation location = (GsmCellLocation) manager.getCellLocation();
				if (location == null) {
					return null;
				}
				String operator = manager.getNetworkOperator();
				if (operator == null || operator.length() == 0 || "null".equals(operator)) {
					return null;
				}

				// operator is non-empty here; only a full mcc+mnc value is split
				if (operator.length() >= 5) {
					String mcc = operator.substring(0, 3);
					String mnc = operator.substring(3);

					mcc_mnc[0] = mcc;
					mcc_mnc[1] = mnc;
				}
			} else if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) //CDMA情况下
			{
				try {
					CdmaCellLocation location1 = (CdmaCellLocation) manager.getCellLocation();
					if (location1 == null) {
						return null;
					}

					if (manager.getNetworkOperator() == null || manager.getNetworkOperator().length() == 0) {
						return null;
					}

					if (manager.getNetworkOperator().length() > 3) {
						String mcc = manager.getNetworkOperator().substring(0, 3);
						mcc_mnc[0] = mcc;
					}

					String mnc = String.valueOf(location1.getSystemId());
					mcc_mnc[1] = mnc;

				} catch (Exception e) {
					String msg = logTag;
					e.getMessage();
					return null;
				}
			}
		} catch (Exception ex) {
			String msg = logTag;
			ex.getMessage();
			return null;
		}
		return mcc_mnc;
	}

}
