// Plain stand-in for the Henlin (linshi) ad SDK's tracking-URL request helper: makes no request.
package com.linshi.adsdk.net;

public final class HttpUtil {

    private HttpUtil() {
    }

    /** Would request the URL in the background; the stand-in does nothing. */
    public static void getDataWithThread(String url) {
    }
}
