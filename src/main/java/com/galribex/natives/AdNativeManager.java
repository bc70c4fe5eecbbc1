/*
 * Drives native ad loading for one ad key. requestAd(count) clamps the count and starts a
 * one-thread scheduler that runs ConfigRefreshTask, which creates adNativeConfigManager, loads the
 * config and calls rollover. rollover and the rotate methods choose the next Ration and post a
 * RotateTask to the main-thread handler. handle shows nextRation through AdViewAdapter, retries
 * after 5 seconds when offline, or reports failure. The tasks read and write the public fields
 * directly, and adNativeConfigManager stays null until a config refresh has finished, so rollover
 * and the rotate methods must wait for one.
 */
package com.galribex.natives;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kuaiyou.util.CommonUtils;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.common.AdLogger;
import com.galribex.common.model.AdExtraConfig;
import com.galribex.common.model.Ration;
import com.galribex.interfaces.AdNativeInterface;

import java.lang.ref.SoftReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告管理类，负责展示广告的管理
 */
public class AdNativeManager {
	public AdExtraConfig extra;
	public SoftReference activityReference;
	public String keyAdView;
	public Context context;
	public Ration nextRation;
	/**
	 * Shared by every instance; ConfigRefreshTask compares it with the current time to choose its
	 * retry delay.
	 */
	public static long mLastConfigTime = 0;
	public ScheduledExecutorService scheduler;
	public AdNativeConfigManager adNativeConfigManager;
	/**
	 * Bound to the main looper, so every RotateTask posted here runs on the UI thread.
	 */
	public final Handler handler;
	// 请求的广告数量，限制在 1 到 10 之间
	private int adCount = 1;

	AdNativeReportManager reportManager = null;

	public AdNativeManager(Activity activity, final String keyAdView) {
		this.context = activity;
		this.activityReference = new SoftReference<Activity>(activity);
		this.keyAdView = keyAdView;
		reportManager = new AdNativeReportManager(this);
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void handle() {
		// Read once into a local so all branches below work on the same Ration.
		Ration ration = nextRation;
		try {

			if (ration == null) {
				AdLogger.logDebug("nextRation is null!");
				if (reportManager != null) {
					reportManager.notifyFailedAd("All_AD_FAILED");
				}
			} else {
				if (!CommonUtils.isNetworkAvailable(context)) {
					AdLogger.logInfo("network is unavailable");
					// Needs scheduler to be set, as requestAd or rotateThreadedPri do; the same
					// Ration is tried again after 5 seconds.
					scheduler.schedule(new NetworkRetryTask(this), 5,
							TimeUnit.SECONDS);
				} else {
					AdLogger.logDebug(String.format("Showing ad:\nname: %s",
							ration.name));
					AdViewAdapter.handleNative(this, ration);
				}
			}
		} catch (Throwable e) {
			AdLogger.logError("Caught an exception in adapter:", e);
			// A failure in an adapter moves on to the next Ration instead of stopping the chain.
			rollover();
		}
	}

	public void rollover() {
		AdLogger.logInfo("Rotating Ad");
		AdNativeManager adViewManager = this;
		adViewManager.nextRation = adViewManager.adNativeConfigManager
				.getRation();
		this.handler.post(new RotateTask(this));
	}

	public void rotateAd() {
		AdNativeManager adViewManager = this;
		adViewManager.nextRation = adViewManager.adNativeConfigManager
				.getRollover();
		this.handler.post(new RotateTask(this));
	}

	public void rotatePriAd() {
		AdLogger.logInfo("Rotating Pri Ad");
		AdNativeManager adViewManager = this;
		adViewManager.nextRation = adViewManager.adNativeConfigManager
				.getRollover();
		this.handler.post(new RotateTask(this));
	}

	public void rotateThreadedPri() {

		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(1);
		}
		scheduler.schedule(new NetworkRetryTask(this), 0, TimeUnit.SECONDS);
	}

	public void requestAd() {
		requestAd(1);
	}

	/**
	 * 请求广告，数量限制在 1 到 10 之间
	 * 
	 * @param adCount
	 */
	public void requestAd(int adCount) {
		if (adCount <= 0)
			adCount = 1;
		// Clamped to 1..10: 0 or -3 becomes 1, 15 becomes 10, and 5 stays 5.
		this.adCount = adCount > 10 ? 10 : adCount;
		if (scheduler != null) {
			// Drops the previous scheduler and its pending retries before a fresh refresh starts.
			scheduler.shutdownNow();
		}
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.schedule(new ConfigRefreshTask(this, this, keyAdView), 0,
				TimeUnit.SECONDS);

	}

	public int getAdCount() {
		return adCount;
	}

	public void notifyRequest(Ration ration) {
		reportManager.notifyRequest(ration);
	}

	public AdNativeReportManager getAdNativeReportManager() {
		return reportManager;
	}

	public void setAdNativeInterface(AdNativeInterface nativeInterface) {
		this.reportManager.setNativeInterface(nativeInterface);
	}
}
