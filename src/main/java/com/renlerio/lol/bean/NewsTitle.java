package com.renlerio.lol.bean;

/**
 * 新闻频道: one tab of the news screen.
 */
public class NewsTitle {

    /** 频道id */
    public String id;
    /** 频道名称 */
    public String titleName;
}
