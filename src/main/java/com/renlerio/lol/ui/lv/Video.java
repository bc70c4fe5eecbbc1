/*
 * A plain holder of public mutable fields with no behaviour; any string stays null until something
 * sets it.
 */
package com.renlerio.lol.ui.lv;

/**
 * One live video of the index feed, the live list or a game search (not lol.bean.Video). label is
 * shown on the cover when set, altLabel otherwise; marked flags the videos of the live list.
 */
public class Video {
    public String id, title, label, altLabel, siteUrl, coverUrl, subtitleStart, subtitleEnd;
    /** viewer count */
    public int count;
    public boolean marked;
}
