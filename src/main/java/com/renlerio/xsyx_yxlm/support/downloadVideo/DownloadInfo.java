package com.renlerio.xsyx_yxlm.support.downloadVideo;

/**
 * Plain public field holder for one download item, with no logic.
 */
public class DownloadInfo {
    public String title;
    public String des;
    public String url;
    public String pic;
    public int time;
    public int statue;
    public long dbId;
    public long downloadSize;
    public long totalSize;
    public String filePath;
    public String other;
    public int downloadId;
    /** The file extension of the chosen quality, e.g. "mp4". */
    public String fileType;
}
