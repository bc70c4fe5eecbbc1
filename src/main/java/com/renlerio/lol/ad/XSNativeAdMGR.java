/*
 * Fetches native feed ads from GDT and Henlin and hands them out one at a time. The constructor
 * reads ids from the AppManager config and sets how many GDT ads each load asks for. requestAd
 * starts a GDT load when that count is positive, and a Henlin load. Each SDK success callback
 * wraps the results as XSNativeAdIn, stores the batch in ads and passes it to listener while the
 * context is still reachable. takeAd draws from a caller's list, favouring one network at random,
 * and starts reloads when the favoured network is missing or the list runs dry.
 */
package com.renlerio.lol.ad;

import android.content.Context;
import android.text.TextUtils;

import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.linshi.adsdk.Bean.AdsNativateAdInfo;
import com.linshi.adsdk.ac.AdSdk;
import com.linshi.adsdk.adview.NativeAdView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.renlerio.lol.ad.nativead.GdtNativeAD;
import com.renlerio.lol.ad.nativead.HenLinNativeAD;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XSNativeAdMGR {
	/**
	 * Number of GDT ads asked for per loadAD call; at 0, requestAd skips GDT.
	 */
	int gdtAdCount = 0;
	int baiduAdCount = 0;
	int adviewAdCount = 0;
	int expiredAdCount = 0;
	/**
	 * 加载广点通广告
	 */
	NativeAD nativeAD;
	String gdtAppId;
	String gdtNativeId;

	/**
	 * 加载百度广告
	 */
	String baiduNativeId;

	/**
	 * 加载Adview广告
	 */
	String adviewId;

	/**
	 * 广告回调接口
	 */
	public AdloadListener listener;

	/** The last batch handed to listener. */
	public List<XSNativeAdIn> ads;

	/**
	 * Held weakly, so the manager does not keep the Context alive; the callbacks stop delivering
	 * once it is cleared.
	 */
	public WeakReference<Context> contextRef;

	final String TAG = "NativeAD";

	long lastLoadTime = 0;

	private void loadHenlinAd(Context context, String henlinId) {
		if (context != null && !TextUtils.isEmpty(henlinId)
				&& henlinId.length() > 3) {
			nativeAdView = AdSdk.getInstance().showInfoFlowAdView(context,
					henlinId);
			nativeAdView.SetAdsNativieListener(new NativeAdView.AdsNativeListener() {

				@Override
				public void onRequestNativeAdSuccess(ArrayList<AdsNativateAdInfo> ships) {
					if (ships != null && !ships.isEmpty()) {
						ArrayList<XSNativeAdIn> nativeList = new ArrayList<>(
								ships.size());
						String string = "loadHenLinAD_onRequestNativeAdSuccess_" + ships.size();
						for (AdsNativateAdInfo ad : ships) {
							nativeList.add(new HenLinNativeAD(ad));
						}

						// Results are dropped if the Context is gone or no listener is set; ads
						// changes only when a batch is delivered.
						if (contextRef.get() != null && listener != null) {
							ads = nativeList;
							listener.onAdLoaded(nativeList);
						}
					}
				}

				@Override
				public void onRequestNativeAdFail(String error) {
					contextRef.get();
				}
			});
		} else {
			nativeAdView = null;
		}

	}

	private void loadGdtAd() {
		// The GDT NativeAD is built on the first call and reused for later loads.
		if (nativeAD == null) {
			nativeAD = new NativeAD(contextRef.get(), gdtAppId, gdtNativeId,
					new NativeAD.NativeAdListener() {

						@Override
						public void onADStatusChanged(NativeADDataRef ad) {
							contextRef.get();
						}

						@Override
						public void onNoAD(int error) {
							contextRef.get();
						}

						@Override
						public void onADLoaded(List<NativeADDataRef> ads) {
							if (ads != null && !ads.isEmpty()) {
								ArrayList<XSNativeAdIn> nativeList = new ArrayList<>(
										ads.size());
								for (NativeADDataRef ad : ads) {
									nativeList.add(new GdtNativeAD(ad));
								}

								if (contextRef.get() != null && listener != null) {
									XSNativeAdMGR.this.ads = nativeList;
							listener.onAdLoaded(nativeList);
								}
							}
						}
					});
		}
		nativeAD.loadAD(gdtAdCount);

	}

	public XSNativeAdMGR(Context context) {
		contextRef = new WeakReference<Context>(context);
		AppManager manager = AppManager.getInstance();
		AppConfig appConfig = manager.getAppConfig();
		if (appConfig == null || appConfig.showAD) {
			adviewId = manager.getConfigValue("adview_id");
			gdtAppId = manager.getConfigValue("gdt_appid");
			gdtNativeId = manager.getConfigValue("gdt_native_id");
			baiduNativeId = manager.getConfigValue("Baidu_ADSSP_NativeID");

			henlinNativeId = manager.getConfigValue("HenLin_NativeAD_ID");

			if (!TextUtils.isEmpty(adviewId) && adviewId.length() > 2) {
				adviewAdCount = 1;
			}
			if (!TextUtils.isEmpty(gdtNativeId)) {
				gdtAdCount = 5;
			}

			if (!TextUtils.isEmpty(baiduNativeId) && baiduNativeId.length() > 2) {
				baiduAdCount = 2;
			}

			if (lastLoadTime > 0) {
				expiredAdCount = 1;
			}

			if (appConfig != null) {
				if (appConfig.gdtADRate > 0) {
					// The cast applies before the multiply. A rate of 1.5 gives 1*10 = 10, while
					// 0.5 gives 0, which the check below raises to 5.
					gdtAdCount = (int) appConfig.gdtADRate * 10;
					if (gdtAdCount <= 2)
						gdtAdCount = 5;
				}

			}
		}

	}

	/**
	 * 请求广告并获取一个广告
	 */
	public final XSNativeAdIn takeAd(List<XSNativeAdIn> nativeAdInList) {
		// Removes the returned ad from the caller's list, so the list shrinks with each call. Null
		// or empty input returns null and calls requestAd.
		XSNativeAdIn result = null;
		if (nativeAdInList != null && !nativeAdInList.isEmpty()) {
			int adType = -1;
			AppConfig config = AppManager.getInstance().getAppConfig();
			// A favoured source is drawn only when both rates are positive. With tadADRate 0.3, a
			// draw below 0.3 picks Henlin, so about 30% of calls favour Henlin and the rest GDT.
			if (config != null && config.gdtADRate > 0 && config.tadADRate > 0) {
				double percent = Math.random();
				if (percent >= config.tadADRate) {
					adType = R.id.ad_gdt;
				} else {
					adType = R.id.ad_henlin;
				}
			}

			// Resource ids are positive, so adType > 0 means a source was drawn; the first ad from
			// that source is taken.
			if (adType > 0) {
				int count = nativeAdInList.size();
				int index = -1;
				for (int i = 0; i < count; i++) {
					if (nativeAdInList.get(i).getSourceId() == adType) {
						index = i;
						break;
					}
				}

				if (index >= 0) {
					result = nativeAdInList.remove(index);
				}
			}

			// If the favoured source has no ad in the list, the head is taken instead and a load
			// from that source starts.
			if (result == null) {
				result = nativeAdInList.remove(0);
				switch (adType) {
				case R.id.ad_gdt:
					loadGdtAd();
					break;
				case R.id.ad_henlin:
					loadHenlinAd(contextRef.get(), henlinNativeId);
					break;
				}
			}

			// Taking the last ad starts a new load from both networks.
			if (nativeAdInList.isEmpty()) {
				requestAd();
			}
		} else {
			requestAd();
		}
		return result;
	}

	NativeAdView nativeAdView;
	String henlinNativeId;

	/**
	 * 加载广告
	 */
	public final void requestAd() {
		AppConfig appConfig = AppManager.getInstance().getAppConfig();
		// Both GlobleVar.adsDisabled and the config's showAD flag block loading. Henlin is always
		// tried here, and loadHenlinAd checks its own id.
		if (!GlobleVar.adsDisabled
				&& (appConfig == null || appConfig.showAD)) {
			if (gdtAdCount > 0) {
				loadGdtAd();
			}
			loadHenlinAd(contextRef.get(), henlinNativeId);
		}

	}

}
