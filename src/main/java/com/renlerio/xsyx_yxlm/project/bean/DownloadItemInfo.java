/*
 * Empty holder whose toString only delegates to Object's default form.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class DownloadItemInfo {

	@Override
	public String toString() {
		return super.toString();
	}
        
}
