// Plain stand-in for the GDT ad SDK's native ad record: the data the app reads from one native ad.
// The stand-in NativeAD never delivers one.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    boolean isAPP();

    int getAPPScore();

    long getDownloadCount();

    void onExposured(View view);

    void onClicked(View view);
}
