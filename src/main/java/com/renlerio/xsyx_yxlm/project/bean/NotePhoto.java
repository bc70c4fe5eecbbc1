/*
 * Plain data holder for one picture of a note, with its description.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class NotePhoto {

	public String pic;

	public String des;
	
	public String ico;
}
