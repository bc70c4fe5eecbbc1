/*
 * Gson-mapped model of one forum note with its author, game details, photos and certificate list.
 * SerializedName maps JSON keys such as "cainum" and "dingnum" onto kengNum and shuangNum. The
 * getters derive display values: an empty gender falls back to "男" and is written back into the
 * field, the drawable follows gender, and the photo type ranks morepic above ico. toString
 * serializes the note to JSON with Gson.
 */
package com.renlerio.xsyx_yxlm.project.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;

public class Note {

	public int aid;
	
	@SerializedName(value = "id")
	public int noteId;
	@SerializedName(value = "datetime")
	public String dateTime;
	@SerializedName(value = "replynum")
	public int replyNum;
	@SerializedName(value = "cainum")
	public int kengNum;
	@SerializedName(value = "dingnum")
	public int shuangNum;
	@SerializedName(value = "cert")
	public ArrayList<Cert> certList;
	
	@SerializedName(value = "isvip")
	public int isVip = 0;
	
	public String tid;

	@SerializedName(value = "ico")
	public String notePhotoURL;

	@SerializedName(value = "pic")
	public String photoSingleURL;

	@SerializedName(value = "username")
	public String userName;
	@SerializedName(value = "icon")
	public String userIcon;
	
	@SerializedName(value = "morepic")
	public ArrayList<NotePhoto> photoList;

	@SerializedName(value = "newcomment")
	public int newComment;

	@SerializedName(value = "newcommentreply")
	public int newCommentReply;

	public int uid;
	
	@SerializedName(value = "gameroom")
	public String gameRoom;
	
	@SerializedName(value = "gameserver")
	public String gameServer;
	
	public String game, city, gender, icon_b;
	
	@SerializedName(value = "gamenick")
	public String gameNick;
	
	@SerializedName(value = "medianum")
	public String mediaNum;

	public String content;

	public int isfav;
	
	/**
	 * Fills a null or empty gender with "男" before returning it, so later reads of the field also
	 * see the default.
	 */
	public String getGender() {
		if(TextUtils.isEmpty(gender)) {
			gender = "男";
		}
		return gender;
	}

	public int currentShuangKeng=0;

	/**
	 * Any value other than "女", including an empty one, yields the male drawable; an empty gender
	 * is also stored as "男".
	 */
	public int getGenderResId() {
		if(TextUtils.isEmpty(gender)) {
			gender = "男";
		}else if(TextUtils.equals("女", gender)) {
			return R.drawable.note_s_female;
		}
		return R.drawable.note_s_male;
	}

    /**
     * @return 1 多图, 0 单图, -1 无图
     */
	public int getPhotoType() {
		// Example: an empty photoList with a non-empty ico gives 0, and a null list with an empty
		// ico gives -1; the pic field plays no part.
		if (photoList != null && !photoList.isEmpty()) {
			return 1;
		} else if (!TextUtils.isEmpty(notePhotoURL)) {
			return 0;
		} else {
			return -1;
		}
	}
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
