/*
 * Data holder for a video channel, which may carry child channels and a raw JSON payload; clear
 * resets it for reuse and returns it for chaining.
 */
package com.renlerio.lol.bean;

import java.util.List;

import org.json.JSONObject;

/**
 * 影视频道
 */
public class MoviceColumn{
	/**
	 * 是否是最新视频页面（0：不是，1：是） 
	 */
	public int isNew;
	/**
	 * cacheid
	 */
	public String cacheids;
	/**
	 * url
	 */
	public String url;
	/**
	 * id
	 */
	public String id;
	/**
	 * ico
	 */
	public String ico;
	/**
	 * name
	 */
	public String name;
	/**数据集合*/
	public List<MoviceColumn> moviceColumnList;
	
	/**数据  */
	public JSONObject dataObj;
	
	/**
	 * 重置
	 * @return
	 */
	public MoviceColumn clear(){
		isNew=0;
		cacheids=null;
		url=null;
		id=null;
		ico=null;
		name=null;
		// The child list is emptied in place rather than set to null, and dataObj keeps its value.
		if(moviceColumnList!=null&&!moviceColumnList.isEmpty()){
			moviceColumnList.clear();
		}
		return this;
	}
}
