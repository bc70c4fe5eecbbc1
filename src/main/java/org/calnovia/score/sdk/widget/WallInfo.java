/*
 * Mutable offer record whose state AdDownloader updates in place; it crosses screens through a
 * Parcel with every field written and read in one fixed order.
 */
package org.calnovia.score.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offer of the wall, passed between the screens as a Parcelable.
 */
public class WallInfo implements Parcelable {
	/** Download state: none yet, running, done, failed. */
	public static final int STATE_NONE = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;

	public int id;
	/** 0: an app to install (DetailActivity); otherwise a web page (WebActivity). */
	public int ad_type;
	/**
	 * One of the STATE_ constants above.
	 */
	public int state;
	public String title = "";
	public String packageName = "";
	public String iconUrl = "";
	/** The APK of an app offer. */
	public String downloadUrl = "";
	/** The page of a web offer. */
	public String url = "";

	public WallInfo() {
	}

	private WallInfo(Parcel in) {
		// Reads in exactly the order writeToParcel writes; a new field must go into both at the
		// same place, or later fields land in the wrong members.
		id = in.readInt();
		ad_type = in.readInt();
		state = in.readInt();
		title = in.readString();
		packageName = in.readString();
		iconUrl = in.readString();
		downloadUrl = in.readString();
		url = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(ad_type);
		out.writeInt(state);
		out.writeString(title);
		out.writeString(packageName);
		out.writeString(iconUrl);
		out.writeString(downloadUrl);
		out.writeString(url);
	}

	public static final Parcelable.Creator<WallInfo> CREATOR = new Parcelable.Creator<WallInfo>() {
		@Override
		public WallInfo createFromParcel(Parcel in) {
			return new WallInfo(in);
		}

		@Override
		public WallInfo[] newArray(int size) {
			return new WallInfo[size];
		}
	};
}
