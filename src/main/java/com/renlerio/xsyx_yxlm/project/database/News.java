/*
 * Holds one NEWS row for NewsDao; the newsData field backs the NEWS_DATA column but is reached
 * through getNewsObject and setNewsObject, which NewsDao uses to bind and read that column.
 */
package com.renlerio.xsyx_yxlm.project.database;

/**
 * Entity mapped to table NEWS. A read marker is stored as (newsId, "0", "0"); a favourite as
 * (newsId, summary JSON, "-1"). Callers tell them apart by the NEWS_DATA column.
 */
public class News {

    /**
     * Null until the row is inserted; NewsDao then sets it to the rowid SQLite assigned.
     */
    private Long id;
    private String newsId;
    /** Column NEWS_DATA: "0" for a read marker, otherwise the article summary JSON. */
    private String newsData;
    private String flag;

    /**
     * Argument order matches the column order NewsDao.readEntity passes: id, NEWS_ID, NEWS_DATA,
     * FLAG.
     */
    public News(Long id, String newsId, String newsData, String flag) {
        this.id = id;
        this.newsId = newsId;
        this.newsData = newsData;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Returns the NEWS_DATA column (Properties.NewsData).
     */
    public String getNewsObject() {
        return newsData;
    }

    /**
     * NewsDao.readEntity fills NEWS_DATA through this setter, and bindValues writes it back
     * through getNewsObject.
     */
    public void setNewsObject(String newsData) {
        this.newsData = newsData;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
