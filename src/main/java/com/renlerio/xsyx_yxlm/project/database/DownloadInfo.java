/*
 * Holds one DOWNLOAD_INFO row as plain fields with getters and setters, which DownloadDao uses to
 * bind each column on insert and to fill an object from a cursor row.
 */
package com.renlerio.xsyx_yxlm.project.database;

/**
 * Entity mapped to table DOWNLOAD_INFO: one file download. state takes the DownloadHelper
 * values (0 queued, 1 start, 2 pause, 3 running, 4 finished); at most one download per groupId
 * runs at a time.
 */
public class DownloadInfo {

    /**
     * Null until the row is inserted; DownloadDao then sets it to the rowid SQLite assigned.
     */
    private Long id;
    /** Also the name of the downloaded file. */
    private String videoId;
    private String url;
    /**
     * Primitive, so it is 0 when only the id constructor was used.
     */
    private int state;
    private String groupId;

    /**
     * Leaves the text fields null and state 0, so inserting such an object writes NULL text
     * columns and STATE 0.
     */
    public DownloadInfo(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that DownloadDao.readEntity passes.
     */
    public DownloadInfo(Long id, String videoId, String url, int state, String groupId) {
        this.id = id;
        this.videoId = videoId;
        this.url = url;
        this.state = state;
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
