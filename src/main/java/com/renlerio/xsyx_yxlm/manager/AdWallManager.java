/*
 * Gate for offer-wall requests: init takes the host activity, showADWall checks that the screen is
 * still live, and destroy releases it. The expected order is init, any number of showADWall calls,
 * then destroy. The stopped flag gives the host a second way to silence calls before destroy runs.
 */
package com.renlerio.xsyx_yxlm.manager;

import android.app.Activity;
import android.widget.Toast;

import com.jalvatia.v4.data.CocoData;

/**
 * Opens the offer wall (积分墙) of one ad SDK for EarnActivity. None of the wall SDKs ships
 * with the project: org.calnovia only has the detail screen of a single offer, which needs a
 * WallInfo from the missing wall list, and com.jalvatia only syncs config and reports events,
 * which the JalvaTia type starts. So every type shows a toast that no wall is available.
 */
public class AdWallManager {

	/** One value per server "action": MiDi, Waps, YiJiFen, JalvaTia, DianJoy. */
	public enum ADType {
		MIDI, WAPS, YIJIFEN, JalvaTia, DianLe
	}

	private Activity activity;

	/** Set once the host screen is gone (AdWallsFragment.onDestroyView); no wall opens after it. */
	public boolean stopped;

	public void init(Activity activity) {
		this.activity = activity;
	}

	/** Does nothing before init, after destroy or once stopped. */
	public void showADWall(ADType type) {
		// isFinishing keeps the toast from attaching to an activity that is closing.
		if (stopped || activity == null || type == null || activity.isFinishing()) {
			return;
		}
		if (type == ADType.JalvaTia) {
			CocoData.start(activity.getApplicationContext(), activity.getPackageName());
		}
		// No wall SDK is bundled, whatever the type.
		Toast.makeText(activity, "暂无可用的积分墙", Toast.LENGTH_SHORT).show();
	}

	/** Drops the activity taken by init. */
	public void destroy() {
		activity = null;
	}
}
