/*
 * An enum with a single constant gives one shared cleaner; clean() does nothing when no DetailSDK
 * instance exists.
 */
package org.calnovia.score.sdk.core;

import org.calnovia.score.sdk.view.DetailSDK;

/**
 * Run when an SDK screen closes: stops the detail request and lets go of the screen.
 */
public enum ActivityCleaner {
	INSTANCE;

	public void clean() {
		DetailSDK sdk = DetailSDK.instance;
		if (sdk != null) {
			sdk.onDestroy();
			sdk.setContext(null);
		}
	}
}
