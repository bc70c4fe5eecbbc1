// Plain stand-in for the kuaiyou (AdView) SDK's utility class: answers whether a network is
// connected, from the system's connectivity service. Sends nothing.
package com.kuaiyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** True if the active network is connected; false with no context or if the check fails. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
