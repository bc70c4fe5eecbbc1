/*
 * Plain data holder for one video. Its field names appear in the JSON that Gson writes for the
 * detail screen, and FavParser reads that JSON back from saved favourites, so renaming a field
 * affects both.
 */
package com.renlerio.lol.bean;

/**
 * 视频: one video of the video lists, read by VideoParser. Gson turns it into the "data" extra
 * of VideoDetailActivity, which reads title, icoUrl, des, likeNum and unlikeNum back by these
 * names.
 */
public class Video {

    /** 视频id */
    public int id;
    public String title;
    /** 封面图 */
    public String icoUrl;
    /** 简介 */
    public String des;
    /** 发布时间 */
    public String time;
    /** 播放次数 */
    public String viewNum;
    /** 视频页面地址 */
    public String siteUrl;
    /** m3u8 播放地址, also the local file of a downloaded video */
    public String m3u8Url;
    /** 赞数量 */
    public int likeNum;
    /** 踩数量 */
    public int unlikeNum;
}
