// Plain stand-in for the adsage download plugin's task record: the details of one download. The
// stand-in manager never hands one out.
package com.adsage.sdk.dlplugin;

import com.adsage.sdk.dlplugin.util.common.FileType;

public class DownloadTask {

    private String cnname;
    private String packageName;
    private String savepath;
    private FileType fileType;
    private int status;

    /** Display name of the downloaded app or file. */
    public String getCnname() {
        return cnname;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Path of the downloaded file. */
    public String getSavepath() {
        return savepath;
    }

    public FileType getFileType() {
        return fileType;
    }

    /** Download state as a number. */
    public int getStatus() {
        return status;
    }
}
