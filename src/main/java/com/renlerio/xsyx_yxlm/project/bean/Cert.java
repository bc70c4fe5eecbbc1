/*
 * Plain data holder for a certificate entry; canUse starts as true.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class Cert {

	public String name;

	public String enable;
	public String disable;
	
	public String ico;
	public String tpl;
	public boolean canUse = true;

}
