/*
 * Gson data holder for one depth-article row; its fields map by name to the keys of the feed JSON.
 */
package com.renlerio.lol.bean;

/**
 * 深度文章: a "shendu" row of the home feed, read with Gson. Only rows with an id above 0 are
 * shown.
 */
public class XSNoteDepth {

    public int id;
    /** 所属专栏id */
    public int groupid;
    public String title;
    /** 简介 */
    public String des;
    /** 封面图 */
    public String ico;
    public String datetime;
}
