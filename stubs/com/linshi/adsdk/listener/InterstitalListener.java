// Plain stand-in for the Henlin (linshi) ad SDK's interstitial listener: the callbacks an
// interstitial reports. The name keeps the SDK's spelling.
package com.linshi.adsdk.listener;

public interface InterstitalListener {

    void onRequestAd();

    void onRequestAdFailed();

    void onImpressionAd();

    void onImpressionFailed();

    void onClickAd();

    void onDismissed();

    void onAdReady();
}
