/*
 * Asks PackageManager for the package's info and reads NameNotFoundException as not installed; a
 * null context or an empty name also gives false.
 */
package org.calnovia.score.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Tells whether the app of an offer is installed.
 */
public class PackageChecker {

	public static boolean isInstalled(Context ctx, String packageName) {
		if (ctx == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
