/*
 * Pager adapter with exactly two CertFrag tabs, each titled by the name of the matching group in
 * the template array.
 */
package com.renlerio.lol.ui.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.gson.JsonArray;
import com.renlerio.xsyx_yxlm.R;

public class CertFragAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;
	private int tabViewId = R.id.lib_sliding_tab_viewpager;//viewpager res id
	private JsonArray certArray;

	public CertFragAdapter(FragmentManager fm, JsonArray certArray) {
		super(fm);
		fragmentManager = fm;
		this.certArray = certArray;
	}

	@Override
	public int getCount() {
		// Fixed at 2, so getPageTitle needs the array to hold at least two groups that each have a
		// name.
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds the tag FragmentPagerAdapter gives its pages,
		// android:switcher:<viewId>:<position>, so a fragment already in the manager is reused.
		// For position 1 the lookup is android:switcher:<viewpager id>:1.
		String tag = "android:switcher:" + tabViewId + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = CertFrag.newInstance(position);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = certArray.get(position).getAsJsonObject()
				.get("name").getAsString();
		return title;
	}
}
