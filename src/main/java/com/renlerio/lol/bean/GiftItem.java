package com.renlerio.lol.bean;

/**
 * 礼物
 */
public class GiftItem {
	
	/**礼物id  */
	public String id;
	/**礼物名称  */
	public String name;
	/**礼物单价  */
	public int price;
	/**礼物单位  */
	public String unit;
	/**礼物图片Url  */
	public String picUrl;
	/**礼物类型名称  */
	public String typeName;
	
	
}
