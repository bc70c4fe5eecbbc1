/*
 * Volley success callback for the banner request: the first non-null result creates the pager
 * adapter, attaches it to the banner view and starts it rolling, while later results only swap the
 * data and notify the pager.
 */
package com.renlerio.xsyx_yxlm.project.global;

import com.android.volley.Response.Listener;

import java.util.ArrayList;

class KindsItemFragment$3
    implements Listener
{
    private final  KindsItemFragment fragment;

    KindsItemFragment$3(KindsItemFragment fragment)
    {
        this.fragment=fragment;
    }

    @Override
    public void onResponse(Object response)
    {
        ArrayList packs = (ArrayList)response;
        // A null result keeps whatever banner is already shown.
        if(packs != null)
            if(fragment.bannerAdapter == null)
            {
                fragment.bannerAdapter = new ManyPicPagerAdapter(fragment.getActivity());
                fragment.bannerAdapter.setData(packs);
                fragment.bannerView.setPagerAdapter(fragment.bannerAdapter);
                fragment.bannerView.startRoll();
            } else
            {
                fragment.bannerAdapter.setData(packs);
                fragment.bannerAdapter.notifyDataSetChanged();
            }
    }
}
