/*
 * Process-wide mutable statics with no synchronization; other SDK classes set them and every
 * screen reads the current values.
 */
package org.calnovia.score.sdk;

import android.net.Uri;

import org.calnovia.score.sdk.widget.WallInfo;

/**
 * Values of the offer-wall SDK shared by all its screens: the YJF keys read from the manifest
 * meta-data (DeviceInfo.loadAppMetaData), the IMSI, and the web offer WebActivity shows.
 */
public class SdkConfig {
	/** Empty until loadAppMetaData runs; DeviceInfo then falls back to the saved prefs. */
	public static String appId      = "";
	/**
	 * Like appId, these start as empty strings rather than null, so string methods work on them
	 * before anything is loaded.
	 */
	public static String appKey     = "";
	public static String devId      = "";
	public static String appChannel = "";
	public static String imsi       = "";

	/** The preferred APN, read to tell CMWAP from CMNET. */
	public static final Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

	/** The offer (ad_type != 0) that WebActivity opens. */
	public static WallInfo wallInfo;
}
