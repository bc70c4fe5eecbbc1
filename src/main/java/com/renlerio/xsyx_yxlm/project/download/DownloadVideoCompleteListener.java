/*
 * Receives a video's id with downloaded and total bytes when its run ends.
 */
package com.renlerio.xsyx_yxlm.project.download;

public interface DownloadVideoCompleteListener {
    void onComplete(int videoId, long downloaded, long size);
}
