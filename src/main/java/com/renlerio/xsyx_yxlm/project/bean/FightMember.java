/*
 * Plain data holder for a fight member, with its identifiers kept as strings.
 */
package com.renlerio.xsyx_yxlm.project.bean;

public class FightMember {

	public String uid,username,ico,gameroom,game,gamenick;

	public String id,reason,zan,zdl;

	public int status,insurance;
}
