/*
 * Supplies the certificate pager with CertFrag pages and takes each tab title from the "name"
 * field of the matching category in the template array.
 */
package com.renlerio.xsyx_yxlm.project.activity.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class CertFragAdapter extends FragmentPagerAdapter {
    private JsonArray certArray ;
    private int containerId;
    private FragmentManager fragmentManager ;

    public CertFragAdapter(FragmentManager fm, int containerId,JsonArray certArray) {
    	super(fm);
        this.containerId = containerId;
        this.fragmentManager = fm;
        this.certArray = certArray ;
    }

    @Override
    public int getCount() {
        // The page count is fixed at 2, so certArray needs at least two categories or getPageTitle
        // fails on the missing entry.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter adds its fragments under tags of the form
        // "android:switcher:<container id>:<position>", so a page that already exists is reused
        // instead of created again.
        Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + containerId + ":" + position);
        if (fragment == null) {
            fragment = CertFrag.getInstance(position) ;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	JsonElement titleEle = certArray.get(position).getAsJsonObject().get("name") ;
    	return titleEle.getAsString() ;
    }
}
