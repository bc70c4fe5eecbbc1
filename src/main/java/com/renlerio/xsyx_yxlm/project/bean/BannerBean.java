/*
 * Data holder for one banner entry, filled by Gson with the JSON key "ico" mapped onto photoUrl;
 * toString serializes the whole object back to JSON.
 */
package com.renlerio.xsyx_yxlm.project.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BannerBean {
	public String name;
	@SerializedName(value = "ico")
	public String photoUrl;
	public String xxsurl;
	public String url;
	public int type = 1;
	public int isvideo = 0;
	public int channel = -2;
	public int id = -1;
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	
}
