package com.renlerio.xsyx_yxlm.project.bean;

/**
 * Int fields missing from the JSON stay 0, so 0 cannot be told apart from absent.
 */
public class News {

	public int id, viewnum, replynum,channel,isvideo;
	/** 0 = news, 1 = video (the newer feed sets it). */
	public int itemtype;

	public String title, datetime, rowtype,url, ico,des,readNum;

}
