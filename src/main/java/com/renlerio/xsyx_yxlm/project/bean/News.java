package com.renlerio.xsyx_yxlm.project.bean;

/**
 * Int fields missing from the JSON stay 0, so 0 cannot be told apart from absent.
 */
public class News {

	public int id, viewnum, replynum,channel,isvideo;

	public String title, datetime, rowtype,url, ico,des,readNum;

}
