package com.renlerio.lol.bean;

/**
 * 收藏: one row of the local fav_table. Its content is the JSON of the video saved by the detail
 * screen, so FavParser fills the Video fields from it and a favourite shows and opens like any
 * other video.
 */
public class FavObject extends Video {

    /** _id of the row */
    public long dbId;
    /** 收藏者uid, may be empty */
    public String uid;
    /** 收藏类型, 2 = video */
    public int type;
    /** The saved JSON itself. Transient, so the JSON of a favourite does not nest it again. */
    public transient String content;
}
