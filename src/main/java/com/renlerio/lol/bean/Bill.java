/*
 * Plain holder for one bill entry; callers set every field directly.
 */
package com.renlerio.lol.bean;

/**
 * 用户账单实体类
 */
public class Bill {
	public String id;
	public String productId;
	public String title;
	public String productType;
	/**
	 * 账单金额
	 */
	public float moneyNum;
	/**
	 * 日期
	 */
	public String time;
	
}
