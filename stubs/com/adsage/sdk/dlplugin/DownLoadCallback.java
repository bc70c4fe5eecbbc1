// Plain stand-in for the adsage download plugin's callback: the events a download reports. The
// stand-in manager keeps no downloads, so it never calls these.
package com.adsage.sdk.dlplugin;

public interface DownLoadCallback {

    void onStartDownLoading(long taskId, String url);

    void onFinish(long taskId, String url);

    void onFailure(long taskId, String url, int errorCode);

    /** Name keeps the SDK's spelling. */
    void onClickNotifation(long taskId, String url);
}
