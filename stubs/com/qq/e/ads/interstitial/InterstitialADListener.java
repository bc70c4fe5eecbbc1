// Plain stand-in for the GDT ad SDK's interstitial listener: the callbacks an interstitial reports.
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {

    void onADReceive();

    void onNoAD(int errorCode);

    void onADOpened();

    void onADExposure();

    void onADLeftApplication();

    void onADClosed();

    void onADClicked();
}
