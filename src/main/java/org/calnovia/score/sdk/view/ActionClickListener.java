/*
 * Reads and writes DetailActivity's package-private fields directly, so it has to stay in the same
 * package.
 */
package org.calnovia.score.sdk.view;

import android.content.Intent;
import android.view.View;

import org.calnovia.score.sdk.util.PackageChecker;

/**
 * The download button: opens the app when it is installed, else starts its download; the
 * screen then rechecks the install state on resume.
 */
class ActionClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	ActionClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.wallInfo == null) {
			return;
		}
		String pkg = activity.wallInfo.packageName;
		if (PackageChecker.isInstalled(activity, pkg)) {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(pkg);
			// An installed app with no launcher activity yields a null intent, and the click then
			// does nothing.
			if (launch != null) {
				activity.startActivity(launch);
			}
			return;
		}
		DetailSDK.getInstance(activity).downloadAd();
		// The refresh flag is set only once a status view exists, which happens when UiHandler has
		// shown the detail.
		activity.needsRefresh = activity.statusHolder != null;
	}
}
