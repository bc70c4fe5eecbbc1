/*
 * Forum post model filled from JSON by Gson, with field names taken from the SerializedName
 * annotations, and getters that supply defaults. getPhotoList and getPhotoType fall back to the
 * single ico and pic URLs when no photo list is present. parseDataObj copies values out of the
 * nested data object into flat fields.
 */
package com.renlerio.lol.bean;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.project.bean.Cert;
import com.renlerio.xsyx_yxlm.project.bean.NotePhoto;

import java.util.ArrayList;

public class Note{


	/**
	 * A missing gender is stored as "男", so the default sticks for later reads.
	 */
	public String getGender() {


		if (TextUtils.isEmpty(gender)) {

			gender = "男";

		}


		return gender;
	}



	public String gender;

	/** 性别 1:男 0:女 可无 1 */

	public int genderInt;
	public String icon_b;

	/**
	 * Only "女" maps to R.drawable.nv; an empty value (also saved as "男") and every other value map
	 * to R.drawable.nan.
	 */
	public int getGenderResId() {

		if (TextUtils.isEmpty(gender)) {

			gender = "男";


		} else if (TextUtils.equals("女",gender)) {

			return R.drawable.nv;


		}

		return R.drawable.nan;
	}







	@SerializedName("id")
	public int noteId;

	@SerializedName("ico")
	public String notePhotoURL;





	@SerializedName("morepic")
	public ArrayList<NotePhoto> photoList;


	public ArrayList<NotePhoto> getPhotoList() {


		// A null list always becomes a one-photo list built from notePhotoURL and photoSingleURL;
		// an empty list gets that photo only when notePhotoURL is set. The list is kept, so later
		// calls return it unchanged.
		if (photoList == null || (photoList.isEmpty() && !TextUtils.isEmpty(notePhotoURL))) {

			NotePhoto photo = new NotePhoto ();

			photo.ico = notePhotoURL;
			photo.pic = photoSingleURL;

			if (photoList == null) {

				photoList = new ArrayList<>(2);

			}
			photoList.add(photo);

		}

		return photoList;
	}


	/**
	 * Returns -1 for no photo, 0 for one and 1 for several: three photos give 1, and an empty list
	 * with notePhotoURL set gives 0. It reads photoList directly, so its answer can differ before
	 * and after getPhotoList fills the list.
	 */
	public int getPhotoType() {

		int photoType = -1;

		if (photoList != null && !photoList.isEmpty()) {

			if (photoList.size() > 1) {

				photoType = 1;

			} else {
				photoType = 0;
			}
		} else {

			if (!TextUtils.isEmpty(notePhotoURL)) {

				photoType = 0;

			}
		}
		return photoType;
	}



	@SerializedName("pic")
	public String photoSingleURL;



	@SerializedName("username")
	public String userName;

	public int uid;

	@SerializedName("icon")
	public String userIcon;

	@SerializedName("datetime")
	public String dateTime;

	public String game;

	@SerializedName("gamenick")
	public String gameNick;

	@SerializedName("gameserver")
	public String gameServer;

	@SerializedName("gameroom")
	public String gameRoom;

	@SerializedName("replynum")
	public int replyNum;

	@SerializedName("cainum")
	public int kengNum;

	@SerializedName("dingnum")
	public int shuangNum;

	@SerializedName("medianum")
	public String mediaNum;

	@SerializedName("newcomment")
	public int newComment;

	@SerializedName("newcommentreply")
	public int newCommentReply;

	@SerializedName("cert")
	public ArrayList<Cert> certList;

	public ArrayList<String> certArray;

	@SerializedName("isvip")
	public int isVip = 0;

	public int currentShuangKeng = 0;

	public int isfav;

	public String content;

	public String city;

	public JsonObject data;

	public ArrayMap<String,String> photoArray;

	public String data_des,data_content,tid;

	public int data_fid,data_id,data_uid,aid;

	private String tpl;

	public int photosParentHeight = 0;




	@Override
	public String toString() {




		// Uses Gson's default rules, so null fields are left out of the output.
		return new Gson().toJson(this);
	}


	public void parseDataObj() {



		// Every key read here must be present in data; a missing key causes an exception instead
		// of a default.
		if (data != null) {

			JsonArray array = data.getAsJsonArray("pic");

			int size = array.size();

			photoArray = new ArrayMap<>(size);

			for (int i = 0; i < size; i++) {





				JsonObject object = array.get(i).getAsJsonObject();

				// Maps each thumbnail URL to its full-size URL; a repeated ico keeps the last pic.
				photoArray.put(object.get("ico").getAsString(), object.get("pic").getAsString());

			}

			forumcontent = data.get("forumcontent").getAsString();

			data_content = data.get("content").getAsString();

			data_fid = data.get("fid").getAsInt();

			data_des = data.get("des").getAsString();

			data_id = data.get("id").getAsInt();

			data_uid = data.get("uid").getAsInt();
		}

	}

	public String forumcontent;

}
