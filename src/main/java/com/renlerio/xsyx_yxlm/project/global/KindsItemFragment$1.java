/*
 * Volley success callback for the list request of KindsItemFragment: it ends the refresh spinner,
 * then page 1 replaces the adapter rows and later pages are appended; a null result leaves the
 * rows as they are.
 */
package com.renlerio.xsyx_yxlm.project.global;

import com.android.volley.Response.Listener;

import java.util.ArrayList;

class KindsItemFragment$1 implements Listener
{
    private final  KindsItemFragment fragment;

    KindsItemFragment$1(KindsItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response)
    {
        ArrayList packs = (ArrayList)response;
        fragment.mPTRLV.onRefreshComplete();
        if(packs != null)
            if(fragment.pageNum == 1)
                fragment.itemsAdapter.reset(packs);
            else
                fragment.itemsAdapter.addAll(packs);
    }
}
