/*
 * Declares a progress callback taking a video id, downloaded and total bytes.
 */
package com.renlerio.xsyx_yxlm.project.download;

public interface DownloadVideoProgressChangedListener {
    void onProgressChanged(int videoId, long downloaded, long size);
}
