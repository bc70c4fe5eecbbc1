/*
 * Adapts a native ad record from a second SDK to XSNativeAdIn and does its own tracking requests.
 * The getters read the record defensively: they return null when it or the needed list is missing,
 * and otherwise take the first entry of the content, picture and adm lists. The app fields are
 * fixed at false and zero, and no logo resource is given. An exposure requests the record's cm
 * URLs once, guarded by the record's show flag. A click requests its pm URLs and then opens the
 * landing page through an ACTION_VIEW intent.
 */
package com.renlerio.lol.ad.nativead;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lib.basic.ad.XSNativeAdIn;
import com.linshi.adsdk.Bean.AdsNativateAdInfo;
import com.linshi.adsdk.net.HttpUtil;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;

public class HenLinNativeAD implements XSNativeAdIn {
    final String tag = "HenLinNativeAD";
    AdsNativateAdInfo adInfo;

    public HenLinNativeAD(AdsNativateAdInfo adInfo) {
        super();
        this.adInfo = adInfo;
    }

    @Override
    public final String getTitle() {
        return adInfo != null ? adInfo.getTitle() : null;
    }

    @Override
    public final String getDesc() {
        if (adInfo != null) {
            final ArrayList<String> contents = adInfo.getContent();
            if (contents != null && !contents.isEmpty()) {
                return contents.get(0);
            }
        }
        return null;
    }

    @Override
    public final int getLogoRes() {
        return 0;
    }

    @Override
    public final String getImgUrl() {
        if (adInfo != null) {
            final ArrayList<String> pics = adInfo.getPics();
            if (pics != null && !pics.isEmpty()) {
                return pics.get(0);
            }
        }
        return null;
    }

    @Override
    public final boolean isApp() {
        return false;
    }

    @Override
    public final float getAppScore() {
        return 0;
    }

    @Override
    public final long getDownloadCount() {
        return 0;
    }

    @Override
    public final String getIconUrl() {
        if (adInfo != null && adInfo.getAdm() != null && !adInfo.getAdm().isEmpty()) {
            return (String) adInfo.getAdm().get(0);
        }
        return null;
    }

    @Override
    public final void onExposured(View view) {
        // The show flag is set before any request goes out, so repeated exposure calls on the same
        // record send the cm URLs only once.
        if (!adInfo.isShow()) {
            adInfo.setShow(true);
            if (adInfo != null) {
                final ArrayList<String> cms = adInfo.getCm();
                String url;
                if (cms != null) {
                    for (int i = 0; i < cms.size(); i++) {
                        url = cms.get(i);
                        HttpUtil.getDataWithThread(url);
                    }
                }
                reportExposure();
            }
        }
    }

    @Override
    public final void onClicked(View view) {
        onClick();
    }

    @Override
    public final int getSourceId() {
        return R.id.ad_henlin;
    }

    private void reportExposure() {
    }

    private void onClick() {
        if (adInfo != null) {
            final ArrayList<String> pms = adInfo.getPm();
            String url;
            if (pms != null) {
                for (int i = 0; i < pms.size(); i++) {
                    url = pms.get(i);
                    HttpUtil.getDataWithThread(url);
                }
            }
            url = adInfo.getLdp();
            // An empty or missing landing URL skips the navigation, but the pm URLs have already
            // been requested by then.
            if (!TextUtils.isEmpty(url)) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // This flag lets startActivity succeed even when the AppManager context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppManager
                        .getInstance().context.startActivity(intent);
            }
            reportExposure();
        }
    }

}
