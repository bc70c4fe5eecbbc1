/*
 * Runs on the manager's scheduler to load the ad config, schedule the next refresh and start ad
 * rotation. It works on the manager held through a soft reference and creates the config and
 * report managers on first use. It stops quietly if that manager was collected or has no context.
 */
package com.galribex.natives;

import com.galribex.AdViewTargeting;
import com.galribex.common.AdLogger;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

final class ConfigRefreshTask implements Runnable {
	private SoftReference adViewLayoutReference;

	ConfigRefreshTask(AdNativeManager paramAdViewLayout,
			AdNativeManager paramAdViewManager, String paramKeyAdView) {
		this.manager = paramAdViewLayout;
		this.adViewLayoutReference = new SoftReference(paramAdViewManager);
		this.keyAdView = paramKeyAdView;
	}

	private AdNativeManager manager;
	private String keyAdView;

	@Override
	public final void run() {
		AdNativeManager adViewLayout = (AdNativeManager) this.adViewLayoutReference
				.get();
		if (adViewLayout == null) {
			return;
		}

		if (adViewLayout.context == null) {
			return;
		}

		if (adViewLayout.adNativeConfigManager == null) {
			adViewLayout.adNativeConfigManager = new AdNativeConfigManager(
					new SoftReference(adViewLayout.context
							.getApplicationContext()), this.keyAdView);
		}
		// 获取配置
		AdNativeConfigManager manager = adViewLayout.adNativeConfigManager;
		int getCfgType = 2;
		manager.getInternetConfig(getCfgType);

		if (this.manager.reportManager == null) {
			this.manager.reportManager = new AdNativeReportManager(adViewLayout);
		}
		// 获取adcfg
		adViewLayout.extra = adViewLayout.adNativeConfigManager.getExtra();
		// Without extra config only GET_CONFIG_FAILED is reported and no RetryTask is scheduled,
		// so refreshing ends here.
		if (adViewLayout.extra == null) {
			if (this.manager.reportManager.getNativeInterface() != null) {
				this.manager.reportManager.getNativeInterface()
						.onFailedReceivedAd("GET_CONFIG_FAILED");
			}
			return;
		}

		AdViewTargeting.UpdateMode updateMode = AdViewTargeting.getUpdateMode();
		// Outside EVERYTIME mode, a config loaded under 1200000 ms (20 minutes) ago brings a retry
		// in 10 seconds. Otherwise the delay is the config's expire timeout, which is always the
		// case while mLastConfigTime is still 0.
		if ((updateMode != AdViewTargeting.UpdateMode.EVERYTIME)
				&& (System.currentTimeMillis() - AdNativeManager.mLastConfigTime < 1200000L)) {
			AdNativeManager adViewManager2 = adViewLayout;
			adViewManager2.scheduler.schedule(new RetryTask(adViewManager2), 10,
					TimeUnit.SECONDS);
		} else {
			AdNativeConfigManager adViewConfigManager1 = adViewLayout.adNativeConfigManager;
			int delaySec = adViewConfigManager1.getConfigExpiereTimeout();
			adViewLayout.scheduler.schedule(new RetryTask(adViewLayout),
					delaySec, TimeUnit.SECONDS);
		}
		this.manager.reportManager.appReport(this.keyAdView, AdLogger.appReportType);
		adViewLayout.rollover();
	}
}
