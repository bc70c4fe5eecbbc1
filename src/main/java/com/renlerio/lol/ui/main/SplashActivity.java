/*
 * Shows a full-screen splash image, sets up app-wide settings, analytics and ad managers, then
 * after a countdown starts MainActivity and finishes itself. onCreate does all the setup in order:
 * it loads the asset image at screen size and builds the HTTP user agent. For non-VIP users with
 * ads enabled, it also counts launches in shared preferences and requests a full-screen ad from
 * the fifth launch on. A requested ad stretches the countdown from 3 to 6 seconds. The timer's
 * onFinish calls goToMain, and onDestroy cancels the timer so it cannot fire after the activity is
 * gone.
 */
package com.renlerio.lol.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.galribex.AdViewTargeting;
import com.galribex.screen.interstitial.AdInstlManager;
import com.lib.basic.ad.AdloadListener;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.bean.DeviceInfo;
import com.linshi.adsdk.ac.AdSdk;
import com.tendcloud.tenddata.TCAgent;
import com.renlerio.lol.ad.ADMGR;
import com.renlerio.lol.ad.InterADMGR;
import com.renlerio.lol.ad.XSNativeAdMGR;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.project.common.DipUtils;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.ShareDataUtil;
import com.renlerio.xsyx_yxlm.R;

import java.util.List;

public class SplashActivity extends Activity {
	final String TAG = SplashActivity.class.getSimpleName();
	CountDownTimer timer;
	RelativeLayout adContainer;
	ImageView splashImage;
	/**
	 * Set to true once goToMain runs.
	 */
	boolean jumped = false;
	/**
	 * Countdown length in milliseconds. onCreate raises it to 6000 only when a full-screen ad id
	 * is used, and that must happen before the timer is built from it.
	 */
	long delayMillis = 3 * 1000;
	InterADMGR interAdManager;
	AdInstlManager interstitialManager;

	// 停止计时并进入主页
	private void goToMain() {
		// The timer is cancelled and cleared first, so a pending onFinish cannot start
		// MainActivity a second time when goToMain is reached another way.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		jumped = true;
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash from the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashImage = new ImageView(this);
		setContentView(R.layout.activity_splash);
		adContainer = (RelativeLayout) findViewById(R.id.splash_ad_rl);
		splashImage = (ImageView) findViewById(R.id.splash_app_iv);
		AppManager appManager = AppManager.getInstance();
		appManager.registerDrawableListener();
		// Glide decodes the asset at this screen size through override.
		int width = appManager.screenWidth;
		int height = appManager.screenHeight;

		Glide.with(this).load("file:///android_asset/splash.jpg")
				.animate(R.anim.fade_in).fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL).override(width, height)
				.into(splashImage);

		// 48 dp converted to pixels for the bar height.
		appManager.barHeight = DipUtils.dip2px(48.0F);
		appManager.initAdParams();
		appManager.initSettings();
		//添加设备信息
		DeviceInfo deviceInfo = new DeviceInfo();
		Gson gson = new Gson();
		String deviceJson = gson.toJson(deviceInfo.properties);

		String userAgent = deviceInfo.userAgent;
		// The user agent becomes "<userAgent> -- " plus the model, or plus brand and model when
		// the model is shorter than 9 characters; for example, brand "B" with model "M1" gives
		// "<userAgent> -- BM1".
		deviceJson = userAgent + " -- ";
		if (deviceInfo.model.length() >= 9) {
			deviceJson += deviceInfo.model;
		} else {
			deviceJson += deviceInfo.brand + deviceInfo.model;
		}
		appManager.getHttpClient().userAgent = deviceJson;
		TCAgent.LOG_ON = false;
		// Logging is switched off before init; the app id comes from the TD_APP_ID manifest meta
		// value, together with the channel.
		TCAgent.init(getApplicationContext(), appManager.getMetaValue("TD_APP_ID"), appManager.getChannel());
		// 上报未捕获的异常
		TCAgent.setReportUncaughtExceptions(true);
		new ADMGR();
		ADMGR.init();

		if (!GlobleVar.isVip) {
			if (AppManager.getInstance().isAdEnabled()) {
				//			 获得缓存值
				SharedPreferences sharedPreferences = ShareDataUtil.getInstance().getSharedPreferences();
				//			 读取缓存值，并累加
				int number = sharedPreferences.getInt("App_StartNum", 0);
				//			 保存累加后的值
				SharedPreferences.Editor editer = ShareDataUtil.getInstance().getEditor();
				// commit writes synchronously, so the new count is stored before the ad decision
				// goes on.
				editer.putInt("App_StartNum", number + 1).commit();
				//			 启动次数大于3时显示全屏广告
				if (number > 3) {
					AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
					AdViewTargeting.setInstlDisplayMode(AdViewTargeting.InstlDisplayMode.DIALOG_MODE);
					String id = appManager.getConfigValue("Henlin_FullScreen_ADID");
					boolean request = false;
					// An id counts only when it is longer than 5 characters; otherwise no ad is
					// shown and the countdown stays at 3 seconds.
					if (!TextUtils.isEmpty(id) && id.length() > 5) {
						AdSdk.getInstance().showFullScreenAd(this, id);
						request = true;
					}
					if (request) {
						delayMillis = 6 * 1000;
					}
				}
			}
		}

		// The native ads are stored in AppManager for later screens, and the response can arrive
		// after this activity has finished.
		XSNativeAdMGR xsNativeAdManager = new XSNativeAdMGR(this);
		xsNativeAdManager.listener = new AdloadListener() {
			@Override
			public void onAdLoaded(List<XSNativeAdIn> adInList) {
				AppManager.getInstance().setNativeAds(adInList);
			}
		};
		xsNativeAdManager.requestAd();

		// The interval equals the whole length and onTick is empty, so only onFinish matters; it
		// calls goToMain after delayMillis.
		timer = new CountDownTimer(delayMillis, delayMillis) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				goToMain();
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (interstitialManager != null) {
			interstitialManager.destroy();
		}
		if (interAdManager != null) {
			interAdManager.destroy();
		}
		// Drops the image drawable, and the background on API 16+ where setBackground exists, so
		// the view stops holding the splash bitmap.
		splashImage.setImageDrawable(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			splashImage.setBackground(null);
		}
	}
}
