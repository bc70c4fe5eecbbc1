/*
 * Passes DetailActivity's offer and handler to DetailSDK.initDetailInfo; when the activity has no
 * offer yet it does nothing.
 */
package org.calnovia.score.sdk.view;

/**
 * Starts the detail request of DetailActivity's offer, answers going to its handler.
 */
class LoadDetailTask implements Runnable {
	private final DetailActivity activity;

	LoadDetailTask(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.wallInfo == null) {
			return;
		}
		DetailSDK.getInstance(activity).initDetailInfo(activity, activity.wallInfo, activity.handler);
	}
}
