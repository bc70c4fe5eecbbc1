/*
 * Keeps one interstitial ad per configured network and rotates through them. initAds must run
 * first: it builds interAds from config ids and makes the lowest-keyed ad currentAD. showAD calls
 * load() on currentAD, gives only that ad the shared adListener and advances currentIndex. loadAD
 * then takes the ad at currentIndex and calls show(). destroy releases every ad.
 */
package com.renlerio.lol.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lib.basic.ad.AdListener;
import com.lib.basic.ad.IntersAD;
import com.renlerio.lol.ad.inters.AdviewInterAD;
import com.renlerio.lol.ad.inters.GdtInterAD;
import com.renlerio.lol.ad.inters.GoogleInterAD;
import com.renlerio.lol.ad.inters.HenlinInterAD;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.manager.AppManager;

import java.lang.ref.WeakReference;

public class InterADMGR {

	WeakReference<Activity> activityRef;
	SparseArray<IntersAD> interAds;
	/**
	 * A position in interAds, not a key; showAD keeps it within 0..size-1.
	 */
	int currentIndex = 0;
	IntersAD currentAD;
	public AdListener adListener;

	final String TAG = "InterADMGR";

	public final void loadAD() {
		String string = "loadAD_" + currentIndex;
		// If ads are turned off in config or no id is set, interAds is empty and nothing is shown.
		if (interAds.size() > 0) {
			currentAD = interAds.valueAt(currentIndex);
			currentAD.show();
		}
	}

	public final void initAds(Activity activity) {
		activityRef = new WeakReference<>(activity);
		// SparseArray keeps its keys sorted, so whatever the append order, valueAt order is 1 gdt,
		// 2 adview, 3 admob, 4 henlin.
		interAds = new SparseArray<>(4);
		AppManager manager = AppManager.getInstance();
		AppConfig appConfig = manager.getAppConfig();
		if (appConfig == null || appConfig.showAD) {
			/**
			 * 林世插屏广告
			 */
			String henlinId = manager.getConfigValue("Henlin_Inter_ADID");
			// Ids of three characters or fewer are treated as unset.
			if (!TextUtils.isEmpty(henlinId) && henlinId.length() > 3) {
				HenlinInterAD interAD = new HenlinInterAD(activity, henlinId);
				interAds.append(4, interAD);
			}

			/**
			 * 广点通插屏广告
			 */
			String gdtInterId = manager.getConfigValue("gdt_inters_id");
			if (!TextUtils.isEmpty(gdtInterId) && gdtInterId.length() > 3) {
				GdtInterAD interAD = new GdtInterAD(activity,
						manager.getConfigValue("gdt_appid"), gdtInterId);
				interAds.append(1, interAD);
			}

			/**
			 * Adview插屏广告
			 */
			String adviewId = manager.getConfigValue("adview_id");
			if (!TextUtils.isEmpty(adviewId) && adviewId.length() > 3) {
				AdviewInterAD interAD = new AdviewInterAD(activity, adviewId);
				interAds.append(2, interAD);
			}

			/**
			 * 谷歌admob
			 */
			String admobId = manager.getConfigValue("AdMob_Inters");
			if (!TextUtils.isEmpty(admobId) && admobId.length() > 3) {
				GoogleInterAD interAD = new GoogleInterAD(activity, admobId);
				interAds.append(3, interAD);
			}

			// no ad configured: leave currentAD empty
			currentAD = interAds.size() > 0 ? interAds.valueAt(0) : null;
		}

	}

	public final void showAD() {
		if (interAds.size() > 0) {
			if (currentAD != null) {
				currentAD.load();
			}
			int size = interAds.size();
			for (int i = 0; i < size; i++) {
				IntersAD ad = interAds.valueAt(i);
				if (currentAD != ad) {
					ad.setAdListener(null);
				} else {
					currentAD.setAdListener(adListener);
				}
			}

			// With three ads, currentIndex cycles 0, 1, 2, 0.
			currentIndex = (++currentIndex) % size;
		}
	}

	public final void destroy() {
		// The null check lets destroy run even when initAds was never called.
		if (interAds != null) {
			int size = interAds.size();
			for (int i = 0; i < size; i++) {
				interAds.valueAt(i).destroy();
			}
			interAds.clear();
		}
	}

}
