/*
 * Keeps only the activity it was built with and finishes it on every click, with no checks.
 */
package org.calnovia.score.sdk.view;

import android.view.View;

/**
 * Title-bar back button: closes the detail screen.
 */
class BackClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	BackClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
