/*
 * Receives a video download's record once the task has set its state.
 */
package com.renlerio.xsyx_yxlm.support.downloadVideo;

import com.renlerio.xsyx_yxlm.project.database.DownloadInfo;

public interface DownloadVideoAsync$OnCompleteListener{
        void onComplete(DownloadInfo info);
    }
